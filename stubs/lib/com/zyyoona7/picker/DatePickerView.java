// Stand-in for the WheelPicker library (com.zyyoona7.picker), which is not served: year, month
// and day wheels up to the latest date allowed; months are counted from 1.
package com.zyyoona7.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zyyoona7.picker.listener.OnDateSelectedListener;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Setting the text size, labels and selected rect does nothing here. The day wheel always holds 1
 * to 31 and setMaxDate bounds only the year, unlike the library's day wheel, which follows the
 * month. Picking 2021, 2, 31 reports day 31 with a Date of 3 March 2021, because the lenient
 * Calendar rolls over.
 */
public class DatePickerView extends LinearLayout {
    private final WheelView<Integer> yearWv;
    private final WheelView<Integer> monthWv;
    private final WheelView<Integer> dayWv;
    private OnDateSelectedListener listener;

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        yearWv = new WheelView<>(context);
        monthWv = new WheelView<>(context);
        dayWv = new WheelView<>(context);
        addView(yearWv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(monthWv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(dayWv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        yearWv.setData(range(1950, 2100));
        monthWv.setData(range(1, 12));
        dayWv.setData(range(1, 31));
        yearWv.setOnValueChangedListener((p, o, n) -> notifySelected());
        monthWv.setOnValueChangedListener((p, o, n) -> notifySelected());
        dayWv.setOnValueChangedListener((p, o, n) -> notifySelected());
    }

    private static List<Integer> range(int from, int to) {
        List<Integer> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(i);
        }
        return list;
    }

    private void notifySelected() {
        if (listener != null) {
            Calendar calendar = Calendar.getInstance();
            int year = yearWv.getSelectedItemData();
            int month = monthWv.getSelectedItemData();
            int day = dayWv.getSelectedItemData();
            calendar.set(year, month - 1, day);
            listener.onDateSelected(this, year, month, day, calendar.getTime());
        }
    }

    /** The last year shown is max's; the wheels start on max's date. */
    public void setMaxDate(Calendar max) {
        yearWv.setData(range(1950, max.get(Calendar.YEAR)));
        yearWv.setSelectedItemPosition(yearWv.getData().size() - 1);
        monthWv.setSelectedItemPosition(max.get(Calendar.MONTH));
        dayWv.setSelectedItemPosition(max.get(Calendar.DAY_OF_MONTH) - 1);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public WheelView<Integer> getYearWv() {
        return yearWv;
    }

    public WheelView<Integer> getMonthWv() {
        return monthWv;
    }

    public WheelView<Integer> getDayWv() {
        return dayWv;
    }

    public void setTextSize(float size, boolean isSp) {
    }

    public void setShowLabel(boolean show) {
    }

    public void setDrawSelectedRect(boolean draw) {
    }

    public void setSelectedRectColor(int color) {
    }
}
