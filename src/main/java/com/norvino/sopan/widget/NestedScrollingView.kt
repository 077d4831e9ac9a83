package com.norvino.sopan.widget

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

/**
 * A NestedScrollView that tells when scrolling starts (state 2) and when it has come to rest
 * (state 1, 300 ms after the last move).
 */
class NestedScrollingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    NestedScrollView(context, attrs) {

    interface OnStateChangeListener {
        fun onStateChange(state: Int)
    }

    private var listener: OnStateChangeListener? = null
    private var scrolling = false
    private val rest = Runnable {
        scrolling = false
        listener?.onStateChange(1)
    }

    fun setOnStateChange(listener: OnStateChangeListener) {
        this.listener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (!scrolling) {
            scrolling = true
            listener?.onStateChange(2)
        }
        removeCallbacks(rest)
        postDelayed(rest, 300)
    }
}
