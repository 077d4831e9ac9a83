/*
 * Bottom bar for a consultation detail screen, with an optional order link and a main operate
 * button. Both add methods return this for chaining. The other setters restyle only the operate
 * button.
 */
package com.norvino.sopan.ui.home.consultation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import app.util.ClickProxy
import com.norvino.sopan.R

class ConsultBottomOperateView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : FrameLayout(context, attrs, defStyleAttr) {
    private val orderView: AppCompatTextView
    private val operateView: AppCompatButton

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_consult_detail_bottom_operate, this)
        orderView = findViewById(R.id.tv_order)
        operateView = findViewById(R.id.btn_operate)
    }

    /**
     * 指定订单
     */
    fun addOrderAction(visible: Boolean, action: () -> Unit): ConsultBottomOperateView {
        // GONE removes the order view from layout, whereas hideDivider in the row view keeps
        // space.
        orderView.visibility = if (visible) VISIBLE else GONE
        // The listener is installed even when the view is hidden. Each call replaces the previous
        // listener.
        orderView.setOnClickListener(ClickProxy(OrderClickListener(action)))
        return this
    }

    /**
     * 设置操作
     */
    fun addOperateAction(text: String, enable: Boolean, action: () -> Unit): ConsultBottomOperateView {
        operateView.text = text
        // A disabled button ignores clicks, so the action only runs while enable is true.
        operateView.isEnabled = enable
        operateView.setOnClickListener(ClickProxy(OperateClickListener(action)))
        return this
    }

    /**
     * Reads and writes only the operate button's enabled state, the same flag that
     * addOperateAction sets.
     */
    var isOperateEnabled: Boolean
        get() = operateView.isEnabled
        set(isEnable) {
            operateView.isEnabled = isEnable
        }

    fun setOperateBackground(id: Int) {
        // id must be a drawable resource id. Passing null as the theme resolves the drawable
        // without theme attributes.
        operateView.background = ResourcesCompat.getDrawable(context.resources, id, null)
    }

    fun setText(text: String) {
        operateView.text = text
    }

    fun setTextColor(color: Int) {
        // color is a color resource id, not an ARGB value, because it is resolved through
        // ResourcesCompat.getColor.
        operateView.setTextColor(ResourcesCompat.getColor(context.resources, color, null))
    }
}
