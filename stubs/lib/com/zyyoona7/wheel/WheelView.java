// Stand-in for the WheelPicker library's wheel (com.zyyoona7.wheel), which is not served: a
// NumberPicker over a list of items.
package com.zyyoona7.wheel;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * setTextBoundaryMargin does nothing here, unlike the library's wheel.
 */
public class WheelView<T> extends NumberPicker {
    private List<T> data = new ArrayList<>();

    public WheelView(Context context) {
        super(context);
    }

    public void setData(List<T> data) {
        this.data = new ArrayList<>(data);
        String[] labels = new String[Math.max(1, this.data.size())];
        for (int i = 0; i < this.data.size(); i++) {
            labels[i] = String.valueOf(this.data.get(i));
        }
        if (this.data.isEmpty()) {
            labels[0] = "";
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(labels.length - 1);
        setDisplayedValues(labels);
        setValue(0);
    }

    public List<T> getData() {
        return data;
    }

    public int getSelectedItemPosition() {
        return getValue();
    }

    public T getSelectedItemData() {
        return data.isEmpty() ? null : data.get(getValue());
    }

    public void setSelectedItemPosition(int position) {
        setValue(Math.max(0, Math.min(getMaxValue(), position)));
    }

    public void setTextBoundaryMargin(float margin, boolean isDp) {
    }
}
