/*
 * These pass straight to SeekBar's setProgress and setMax. Call setMaxProgress first, because the
 * SeekBar clamps progress to its current max.
 */
package com.norvino.sopan.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * 课程音频进度条，以秒为单位
 */
class IndicatorSeekBar(context: Context, attrs: AttributeSet?) : AppCompatSeekBar(context, attrs) {

    fun updateProgress(progress: Int) {
        setProgress(progress)
    }

    fun setMaxProgress(max: Int) {
        setMax(max)
    }
}
