package com.zendemex.health.health_ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

/**
 * The state shown over a list: a message with a picture (empty or failed), or no network. A tap
 * on the message runs the given retry; hide clears it.
 */
class StateLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    fun show(message: String, imageRes: Int, retry: () -> Unit) {
        removeAllViews()
        val textView = TextView(context).apply {
            text = message
            gravity = Gravity.CENTER
            setCompoundDrawablesWithIntrinsicBounds(0, imageRes, 0, 0)
            setOnClickListener { retry() }
        }
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        visibility = VISIBLE
    }

    fun showNoNetwork(retry: () -> Unit) {
        show("网络连接不可用，点击重试", 0, retry)
    }

    fun hide() {
        removeAllViews()
        visibility = GONE
    }
}
