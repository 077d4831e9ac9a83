/*
 * A horizontal LinearLayout row around one TextView, built through chained setters that each
 * return the row so a caller can configure it in one expression. The row keeps no checked flag of
 * its own, only a text colour, so the caller must call setChecked again whenever the selection
 * moves.
 */
package com.norvino.sopan.widget

import android.app.Activity
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.norvino.sopan.R

/**
 * One row of a single-choice list: its text, purple when checked.
 */
class PsycRecItemView(activity: Activity) : LinearLayout(activity) {

    private val textView = TextView(activity)

    init {
        gravity = Gravity.CENTER_VERTICAL
        // 16dp converted to pixels: on a density of 2.0 this gives 32 px at the left and right and
        // half that, 16 px, at the top and bottom.
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding / 2, padding, padding / 2)
        addView(textView)
    }

    fun setText(text: String?): PsycRecItemView {
        textView.text = text
        return this
    }

    fun setChecked(checked: Boolean): PsycRecItemView {
        textView.setTextColor(ResourcesCompat.getColor(resources,
            if (checked) R.color.color_b582ff else R.color.color_303030, null))
        return this
    }

    fun setOnClick(block: () -> Unit): PsycRecItemView {
        setOnClickListener { block() }
        return this
    }
}
