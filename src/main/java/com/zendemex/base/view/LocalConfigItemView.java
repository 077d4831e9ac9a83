/*
 * Builds its row in code from the styled attributes: a title that takes the spare width, a value
 * text, and a switch hidden unless showSwitch is true. The setters write only to the value text
 * and the switch.
 */
package com.zendemex.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.zendemex.base.R;

/**
 * One row of the developer settings: a title, a value, and a switch when showSwitch is set.
 */
public class LocalConfigItemView extends LinearLayout {
    private final TextView contentView;
    private final Switch switchView;

    public LocalConfigItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Raw pixels, not dp, so the padding looks smaller on denser screens.
        setPadding(32, 24, 32, 24);
        // Reads itemTitle and showSwitch; attrs may be null, which leaves the title empty and the
        // switch hidden.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LocalConfigItemView);
        TextView titleView = new TextView(context);
        titleView.setText(a.getString(R.styleable.LocalConfigItemView_itemTitle));
        // Zero width with weight 1 lets the title take the spare space and pushes the value and
        // switch to the right end.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        contentView = new TextView(context);
        addView(contentView);
        switchView = new Switch(context);
        switchView.setVisibility(a.getBoolean(R.styleable.LocalConfigItemView_showSwitch, false) ? VISIBLE : GONE);
        addView(switchView);
        // The TypedArray is no longer read after this and goes back to the system pool.
        a.recycle();
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setOnChecked(boolean checked) {
        // A listener already set is called when this changes the state, as for a user's tap.
        switchView.setChecked(checked);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        switchView.setOnCheckedChangeListener(listener);
    }
}
