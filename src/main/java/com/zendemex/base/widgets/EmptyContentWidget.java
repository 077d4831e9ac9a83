package com.zendemex.base.widgets;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/** The message a list shows when it has nothing to show. */
public class EmptyContentWidget extends AppCompatTextView {

    public EmptyContentWidget(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(0xFF999999);
        setTextSize(14);
    }
}
