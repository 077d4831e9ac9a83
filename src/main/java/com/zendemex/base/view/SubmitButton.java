package com.zendemex.base.view;

import android.content.Context;
import android.util.AttributeSet;

/** A button that is disabled while its request runs (startLoading until stopLoading). */
public class SubmitButton extends Button {

    public SubmitButton(Context context) {
        super(context);
    }

    public SubmitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startLoading() {
        setEnabled(false);
    }

    public void stopLoading() {
        setEnabled(true);
    }
}
