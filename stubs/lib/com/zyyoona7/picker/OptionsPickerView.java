// Stand-in for the WheelPicker library (com.zyyoona7.picker), which is not served: two linked
// wheels; the second shows the list that belongs to the first's item. Look settings are kept only
// as far as a NumberPicker has them.
package com.zyyoona7.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zyyoona7.picker.listener.OnOptionsSelectedListener;
import com.zyyoona7.wheel.WheelView;

import java.util.List;

/**
 * Only two wheels exist, so the listener is always given -1 and null for the third option, which
 * the library's picker can show. Visible items, colours, spacing, text size, sound and the
 * selected rect are ignored here.
 */
public class OptionsPickerView<T> extends LinearLayout {
    private final WheelView<T> wheel1;
    private final WheelView<T> wheel2;
    private List<List<T>> linkage;
    private boolean resetSelectedPosition;
    private OnOptionsSelectedListener<T> listener;

    public OptionsPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        wheel1 = new WheelView<>(context);
        wheel2 = new WheelView<>(context);
        addView(wheel1, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(wheel2, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        wheel1.setOnValueChangedListener((picker, oldVal, newVal) -> {
            int keep = resetSelectedPosition ? 0 : wheel2.getValue();
            wheel2.setData(linkage.get(newVal));
            wheel2.setSelectedItemPosition(keep);
            notifySelected();
        });
        wheel2.setOnValueChangedListener((picker, oldVal, newVal) -> notifySelected());
    }

    public void setLinkageData(List<T> first, List<List<T>> second) {
        linkage = second;
        wheel1.setData(first);
        wheel2.setData(second.get(0));
    }

    private void notifySelected() {
        if (listener != null) {
            listener.onOptionsSelected(wheel1.getValue(), wheel1.getSelectedItemData(),
                    wheel2.getValue(), wheel2.getSelectedItemData(), -1, null);
        }
    }

    public void setOnOptionsSelectedListener(OnOptionsSelectedListener<T> listener) {
        this.listener = listener;
    }

    public void setResetSelectedPosition(boolean reset) {
        resetSelectedPosition = reset;
    }

    public boolean isResetSelectedPosition() {
        return resetSelectedPosition;
    }

    public void setVisibleItems(int count) {
    }

    public void setDrawSelectedRect(boolean draw) {
    }

    public void setNormalItemTextColor(int color) {
    }

    public void setSelectedItemTextColor(int color) {
    }

    public void setLineSpacing(float spacing) {
    }

    public void setTextSize(float size, boolean isSp) {
    }

    public void setSoundEffect(boolean sound) {
    }
}
