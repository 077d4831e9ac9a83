/*
 * Two NumberPickers side by side edit a time laid over a stored day: one for hours 0 to 23 and one
 * for a half-hour index of 0 or 1. Setting selectedDate stores the calendar and moves the pickers
 * to its time. Reading it clones that day and writes in the picked hour and minutes, with seconds
 * and milliseconds cleared.
 */
package com.norvino.sopan.dialog.time

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.NumberPicker
import java.util.Calendar

/** Picks a time of day, in hours and half hours, on the day of the date it is given. */
class DateTimePickerView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val hourPicker = NumberPicker(context).apply {
        minValue = 0
        maxValue = 23
    }
    private val minutePicker = NumberPicker(context).apply {
        minValue = 0
        maxValue = 1
        // Index 0 shows 00 and index 1 shows 30; the getter turns the index into minutes by
        // multiplying it by 30.
        displayedValues = arrayOf("00", "30")
    }
    private var day: Calendar = Calendar.getInstance()

    init {
        orientation = HORIZONTAL
        addView(hourPicker, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(minutePicker, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    /**
     * The getter never returns null despite the nullable type. For example, a day set at 10:47 and
     * read back with the pickers untouched gives 10:30:00.000.
     */
    var selectedDate: Calendar?
        get() = (day.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, hourPicker.value)
            set(Calendar.MINUTE, minutePicker.value * 30)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        set(value) {
            // null means now. The given calendar is kept as the same object, so later changes the
            // caller makes to it carry into the next read.
            day = value ?: Calendar.getInstance()
            hourPicker.value = day.get(Calendar.HOUR_OF_DAY)
            // Rounds down to the half hour: minutes 0 to 29 become 00, and 30 to 59 become 30.
            minutePicker.value = if (day.get(Calendar.MINUTE) >= 30) 1 else 0
        }
}
