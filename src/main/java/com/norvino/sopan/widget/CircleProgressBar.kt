/*
 * setProgress clamps and stores a percent, then invalidates. onDraw paints a faint full track,
 * then a purple arc over it whose sweep comes from the stored percent.
 */
package com.norvino.sopan.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A ring filled clockwise from the top to progress percent (0 to 100). */
class CircleProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private var progress = 0
    /**
     * 4dp in pixels; for example, density 3 gives 12px. It serves as both stroke width and inset.
     */
    private val stroke = 4 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke
    }
    private val bounds = RectF()

    fun setProgress(value: Int) {
        // Out-of-range input is clamped; 150 draws as 100 and -5 as 0.
        progress = value.coerceIn(0, 100)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke is centred on the oval's outline, so insetting by the stroke width keeps the
        // ring inside the view.
        bounds.set(stroke, stroke, width - stroke, height - stroke)
        paint.color = Color.parseColor("#33FFFFFF")
        canvas.drawArc(bounds, 0f, 360f, false, paint)
        paint.color = Color.parseColor("#B582FF")
        // Starts at -90°, the top. Progress 25 sweeps 90°, ending at the right-hand side.
        canvas.drawArc(bounds, -90f, 360f * progress / 100, false, paint)
    }
}
