package com.norvino.sopan.widget

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

/**
 * A NestedScrollView that tells its listener when scrolling starts (state 1) and, once it has
 * been still for a moment, when it stops (state 2).
 */
class NestedScrollingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : NestedScrollView(context, attrs) {

    private var listener: OnStateChangeListener? = null
    private var scrolling = false
    private val idleCheck = Runnable {
        scrolling = false
        listener?.onStateChange(2)
    }

    fun setOnStateChange(listener: OnStateChangeListener) {
        this.listener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (!scrolling) {
            scrolling = true
            listener?.onStateChange(1)
        }
        removeCallbacks(idleCheck)
        postDelayed(idleCheck, 300)
    }

    interface OnStateChangeListener {
        fun onStateChange(state: Int)
    }
}
