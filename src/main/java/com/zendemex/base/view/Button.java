/*
 * A thin subclass of the AppCompat button that adds no behaviour; both constructors only pass
 * their arguments to the parent.
 */
package com.zendemex.base.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** The app's text button. */
public class Button extends AppCompatButton {

    public Button(Context context) {
        super(context);
    }

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
