/*
 * Fills the inflated banner from a HomeOrderNotice and hands taps back to the caller. setData
 * writes the title and time, wires the whole view to onOpen and wires the close icon to onClose.
 * The setters can also be called alone to update one field.
 */
package com.norvino.sopan.ui.home.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.norvino.sopan.R
import com.norvino.sopan.bean.HomeOrderNotice

import kotlinx.android.synthetic.main.layout_home_appointment.view.*

/**
 * The home tab's banner for the next appointment: a tap opens it, the close button dismisses it.
 */
class AppointmentView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = -1
) : RelativeLayout(context, attributeSet, defStyleAttr) {

    init {
        // Inflating with this as the root adds the layout's children straight into this
        // RelativeLayout, so the synthetic view ids below resolve against it.
        LayoutInflater.from(context).inflate(R.layout.layout_home_appointment, this)
    }

    fun setData(data: HomeOrderNotice, onOpen: (HomeOrderNotice) -> Unit, onClose: () -> Unit) {
        setTitle(data.title)
        setTime(data.time)
        setOnClickListener { onOpen(data) }
        iv_appointment_close.setOnClickListener { onClose() }
    }

    fun setCountdownVisible(visible: Boolean) {
        tv_appointment_countdown.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setTime(time: String?) {
        tv_appointment_time.text = time
    }

    fun setTitle(title: String?) {
        tv_appointment_title.text = title
    }
}
