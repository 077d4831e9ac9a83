// Stand-in for the WheelPicker library (com.zyyoona7.picker), which is not served.
package com.zyyoona7.picker.listener;

import com.zyyoona7.picker.DatePickerView;

import java.util.Date;

public interface OnDateSelectedListener {
    void onDateSelected(DatePickerView datePickerView, int year, int month, int day, Date date);
}
