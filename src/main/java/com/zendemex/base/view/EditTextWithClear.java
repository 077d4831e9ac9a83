/*
 * Keeps a grey circular mark as the end compound drawable while the input has text, and removes it
 * when the input is empty. A text watcher re-checks on each change, and a touch released over the
 * mark's area clears the text, which in turn makes the watcher hide the mark.
 */
package com.zendemex.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/** An input with a clear mark at its end while it holds text; a tap on the mark empties it. */
public class EditTextWithClear extends AppCompatEditText {
    private final GradientDrawable clearMark = new GradientDrawable();

    public EditTextWithClear(Context context) {
        this(context, null);
    }

    public EditTextWithClear(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
        // 16 dp in pixels; at density 3 this is 48 px, used as both width and height of the mark.
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        clearMark.setShape(GradientDrawable.OVAL);
        clearMark.setColor(Color.parseColor("#CCCCCC"));
        clearMark.setBounds(0, 0, size, size);
        // Covers text already set from XML attributes by the parent constructor, before the
        // watcher below exists.
        updateMark();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateMark();
            }
        });
    }

    private void updateMark() {
        // The third slot is the end (right) side; setCompoundDrawables needs the bounds set above,
        // which is why they are set before this first call.
        setCompoundDrawables(null, null, TextUtils.isEmpty(getText()) ? null : clearMark, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right drawable, so the tap counts only while the mark shows and lands
        // within the mark's width to the left of the right padding.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearMark.getBounds().width()) {
            // Setting empty text runs the watcher, which removes the mark.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
