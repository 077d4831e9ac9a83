package com.norvino.sopan.ui.home.consultation.widget

import android.content.Context
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import com.norvino.sopan.R
import com.norvino.sopan.bean.FilterDateItemBean

/**
 * One date chip of the date filter. A tap reports the chip's bean and whether it was selected
 * before the tap; the listener decides the new selection.
 */
class ConsultFilterDateView(context: Context) : AppCompatTextView(context) {

    var mSelected = false

    init {
        gravity = Gravity.CENTER
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding / 2, padding, padding / 2)
    }

    /** The chip starts selected when its date is defaultTime. */
    fun bind(bean: FilterDateItemBean, defaultTime: String, listener: (Any?, Boolean) -> Unit) {
        text = bean.date
        select(bean.date == defaultTime)
        setOnClickListener { listener(bean, mSelected) }
    }

    fun select(selected: Boolean) {
        mSelected = selected
        setTextColor(ResourcesCompat.getColor(resources, if (selected) R.color.color_b582ff else R.color.color_303030, null))
        setBackgroundResource(if (selected) R.drawable.shape_color_b582ff_f5efff_r18 else R.drawable.shape_color_f1f1f2_r18)
    }
}
