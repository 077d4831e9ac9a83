/*
 * Fades the whole view's alpha between 1 and 0.6 over 1.5 seconds each way, reversing and
 * repeating until stopped. start does nothing while the fade is running, so repeated calls do not
 * restart the cycle; stop cancels it and puts alpha back to 1, since cancel leaves it wherever the
 * fade was.
 */
package com.norvino.sopan.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * 播放页封面外的波纹：播放时 start 让其缓慢明暗起伏，暂停时 stop 复原
 */
class RippleBackground(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.6f).apply {
        duration = 1500
        repeatCount = ValueAnimator.INFINITE
        repeatMode = ValueAnimator.REVERSE
    }

    val isRippleAnimationRunning: Boolean
        get() = animator.isRunning

    fun start() {
        if (!animator.isRunning) animator.start()
    }

    fun stop() {
        animator.cancel()
        alpha = 1f
    }
}
