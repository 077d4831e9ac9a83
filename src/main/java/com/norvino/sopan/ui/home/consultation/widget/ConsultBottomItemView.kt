/*
 * A chainable row view with a clickable title and a divider, built from an inflated layout.
 * Callers chain hideDivider and setTitle on one instance; each returns the same view.
 */
package com.norvino.sopan.ui.home.consultation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import app.util.ClickProxy
import com.norvino.sopan.R

class ConsultBottomItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : LinearLayout(context, attrs, defStyleAttr) {

    private val mTitleView: AppCompatTextView
    private val mDividerView: View

    init {
        // Inflating with this as root attaches the layout's children to this LinearLayout, and it
        // must happen before the findViewById calls below.
        LayoutInflater.from(context).inflate(R.layout.layout_item_consult_bottom_item, this)
        mTitleView = findViewById(R.id.tv_title)
        mDividerView = findViewById(R.id.v_divider)
    }

    /**
     * 指定是否隐藏分割线
     */
    fun hideDivider(hide: Boolean): ConsultBottomItemView {
        if (hide) {
            // INVISIBLE keeps the divider's space, so hiding it does not shift neighbouring rows.
            mDividerView.visibility = INVISIBLE
        } else {
            mDividerView.visibility = VISIBLE
        }
        return this
    }

    /**
     * 设置标题
     */
    fun setTitle(title: String?, block: () -> Unit): ConsultBottomItemView {
        // A null, empty or literal "null" title leaves the text and any earlier click listener
        // unchanged. For example, setTitle("null") { } after setTitle("A") { x() } still shows "A"
        // and still runs x.
        if (!title.isNullOrEmpty() && title != "null") {
            mTitleView.text = title
            mTitleView.setOnClickListener(ClickProxy({
                block()
            }))
        }
        return this
    }
}
