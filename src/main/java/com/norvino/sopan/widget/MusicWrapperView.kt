/*
 * setTrueWidth writes into the current layoutParams, so it needs layout params already set. Each
 * call requests a new layout.
 */
package com.norvino.sopan.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * 播放条中可展开收起的按钮区，trueWidth 供属性动画改变宽度
 */
class MusicWrapperView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    fun setTrueWidth(width: Int) {
        layoutParams.width = width
        requestLayout()
    }
}
