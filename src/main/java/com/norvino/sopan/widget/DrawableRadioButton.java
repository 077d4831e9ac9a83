/*
 * When centTxt is set and a left drawable exists, onDraw shifts the whole default drawing
 * sideways. The drawable, padding and text then sit centred as one block. Otherwise drawing is
 * unchanged.
 */
package com.norvino.sopan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * A radio button whose left drawable and text can be drawn together in its middle
 * (setCentTxt(true)) instead of from its left edge.
 */
public class DrawableRadioButton extends AppCompatRadioButton {
    private boolean centTxt;

    public DrawableRadioButton(Context context) {
        super(context);
    }

    public DrawableRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCentTxt(boolean centTxt) {
        this.centTxt = centTxt;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (centTxt && left != null) {
            // The content width is the measured text plus the drawable's bounds plus the drawable
            // padding.
            float textWidth = getPaint().measureText(getText().toString());
            float contentWidth = textWidth + left.getBounds().width() + getCompoundDrawablePadding();
            canvas.save();
            // Default drawing starts at paddingLeft, so that is subtracted. For example, width
            // 300, content 100 and paddingLeft 20 shift by 80, placing the content from 100 to
            // 200.
            canvas.translate((getWidth() - contentWidth) / 2 - getPaddingLeft(), 0);
            super.onDraw(canvas);
            // Restoring keeps the translation from reaching later drawing on the canvas.
            canvas.restore();
            return;
        }
        super.onDraw(canvas);
    }
}
