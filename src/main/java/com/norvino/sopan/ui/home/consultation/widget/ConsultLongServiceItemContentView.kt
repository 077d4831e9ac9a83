package com.norvino.sopan.ui.home.consultation.widget

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView

/** One session of a long service: its number, its time and its state; a tap runs the listener. */
class ConsultLongServiceItemContentView(context: Context) : LinearLayout(context) {
    private val indexView = TextView(context)
    private val timeView = TextView(context)
    private val statusView = TextView(context)

    init {
        orientation = HORIZONTAL
        setPadding(24, 16, 24, 16)
        addView(indexView)
        addView(timeView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(statusView)
    }

    fun setAppointmentTime(time: String?): ConsultLongServiceItemContentView {
        timeView.text = time
        return this
    }

    fun setIndex(index: Int): ConsultLongServiceItemContentView {
        indexView.text = "第${index}次  "
        return this
    }

    fun setStatusName(name: String?): ConsultLongServiceItemContentView {
        statusView.text = name
        return this
    }

    /** The first session is drawn without the divider above it. */
    fun setFirst(first: Boolean): ConsultLongServiceItemContentView {
        setPadding(24, if (first) 0 else 16, 24, 16)
        return this
    }

    fun setOnItemClick(listener: () -> Unit): ConsultLongServiceItemContentView {
        setOnClickListener { listener() }
        return this
    }
}
