/*
 * An AppCompat image button with a busy state: startAnim disables it and halves its alpha,
 * stopAnim enables it and restores full alpha, and the loading methods are aliases for the two.
 */
package com.zendemex.base.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/** The app's icon button. */
public class ImageButton extends AppCompatImageButton {

    public ImageButton(Context context) {
        super(context);
    }

    public ImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the button busy (dimmed, not clickable) until stopAnim. */
    public void startAnim() {
        // Disabled, the button ignores clicks until stopAnim re-enables it.
        setEnabled(false);
        setAlpha(0.5f);
    }

    public void stopAnim() {
        setEnabled(true);
        setAlpha(1f);
    }

    /**
     * Same effect as startAnim.
     */
    public void startLoading() {
        startAnim();
    }

    public void stopLoading() {
        stopAnim();
    }
}
