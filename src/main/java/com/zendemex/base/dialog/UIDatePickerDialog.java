/*
 * Builder collects the title, year range, start values, which columns and buttons show, and the
 * two listeners. build wraps it in the dialog, and onCreate lays out the three NumberPickers and
 * the buttons from those values. Whenever the year or month column changes, updateDayRange resets
 * the day column's maximum to that month's length. Hidden columns still hold values and are passed
 * to the confirm listener.
 */
package com.zendemex.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Picks a year, month and day, each column shown or hidden by the builder. Cancel (when shown)
 * calls the cancel listener; confirm hands the picked date to the confirm listener, which closes
 * the dialog itself.
 */
public class UIDatePickerDialog extends Dialog {

    public interface OnCancelListener {
        void onCancel();
    }

    public interface OnConfirmListener {
        void onConfirm(UIDatePickerDialog dialog, int year, int month, int dayOfMonth);
    }

    private final Builder builder;
    private NumberPicker yearPicker, monthPicker, dayPicker;

    /**
     * Private, so a dialog is made only through Builder.build.
     */
    private UIDatePickerDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(builder.title);
        root.addView(title);
        LinearLayout pickers = new LinearLayout(context);
        yearPicker = picker(context, pickers, builder.minYear, builder.maxYear, builder.year, builder.showYear);
        // Months run 1 to 12 here; updateDayRange subtracts one for Calendar.
        monthPicker = picker(context, pickers, 1, 12, builder.month, builder.showMonth);
        // Starts at 1 to 31 and is narrowed just below, so a day of 31 with month 4 ends up at 30.
        dayPicker = picker(context, pickers, 1, 31, builder.day, builder.showDay);
        NumberPicker.OnValueChangeListener rangeListener = (p, oldVal, newVal) -> updateDayRange();
        yearPicker.setOnValueChangedListener(rangeListener);
        monthPicker.setOnValueChangedListener(rangeListener);
        // Runs once before any change, so the first month shown already has its true length.
        updateDayRange();
        root.addView(pickers);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(builder.cancelText);
        cancel.setVisibility(builder.showCancel ? View.VISIBLE : View.GONE);
        // Only this button calls the cancel listener; closing the dialog any other way does not.
        cancel.setOnClickListener(v -> {
            if (builder.cancelListener != null) {
                builder.cancelListener.onCancel();
            }
            dismiss();
        });
        buttons.addView(cancel);
        Button confirm = new Button(context);
        confirm.setText("确定");
        // Confirm does not dismiss. The listener gets the dialog so it can close it, and with no
        // listener the tap does nothing.
        confirm.setOnClickListener(v -> {
            if (builder.confirmListener != null) {
                builder.confirmListener.onConfirm(this, yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
            }
        });
        buttons.addView(confirm);
        root.addView(buttons);
        setContentView(root);
    }

    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time fields, so only the year, month and day set next count.
        calendar.clear();
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        // getActualMaximum gives the month's length with leap years: year 2020 with month 2 gives
        // 29, and 2021 with month 2 gives 28. NumberPicker lowers a current day above the new
        // maximum to that maximum.
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private static NumberPicker picker(Context context, LinearLayout parent, int min, int max, int value, boolean show) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // Clamps the start value into range: year 2020 with a range of 2022 to 2030 starts at
        // 2022.
        picker.setValue(Math.max(min, Math.min(max, value)));
        // GONE removes the column from the layout but keeps its value.
        picker.setVisibility(show ? View.VISIBLE : View.GONE);
        parent.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public static class Builder {
        private final Context context;
        private String title;
        private int minYear = 1970, maxYear = 2100, year = 2020, month = 1, day = 1;
        private boolean showYear = true, showMonth = true, showDay = true, showCancel = true;
        private String cancelText = "取消";
        private OnCancelListener cancelListener;
        private OnConfirmListener confirmListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setYearRange(int minYear, int maxYear) {
            this.minYear = minYear;
            this.maxYear = maxYear;
            return this;
        }

        /**
         * month is 1-based; out-of-range values are clamped when the dialog is created, not here.
         */
        public Builder setSelectedDate(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
            return this;
        }

        public Builder setShowYear(boolean show) {
            showYear = show;
            return this;
        }

        public Builder setShowMonth(boolean show) {
            showMonth = show;
            return this;
        }

        public Builder setShowDay(boolean show) {
            showDay = show;
            return this;
        }

        public Builder setShowCancel(boolean show) {
            showCancel = show;
            return this;
        }

        public Builder setCancelText(String text) {
            cancelText = text;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener listener) {
            cancelListener = listener;
            return this;
        }

        public Builder setOnConfirmListener(OnConfirmListener listener) {
            confirmListener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog that reads this builder when it is first shown, so setters
         * called after build but before show still take effect.
         */
        public UIDatePickerDialog build() {
            return new UIDatePickerDialog(this);
        }
    }
}
