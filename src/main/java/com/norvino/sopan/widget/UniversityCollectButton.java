/*
 * A centred text button whose on state sets the view's selected flag and the text colour, purple
 * when on and grey when off. The constructor calls setFavorite(false) so a new button starts with
 * the off colour rather than the default text colour.
 */
package com.norvino.sopan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The collect button of an article or news video: "收藏", highlighted while on.
 */
public class UniversityCollectButton extends AppCompatTextView {

    public UniversityCollectButton(Context context) {
        this(context, null);
    }

    public UniversityCollectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText("收藏");
        setFavorite(false);
    }

    public void setFavorite(boolean favorite) {
        setSelected(favorite);
        setTextColor(favorite ? 0xFFB582FF : 0xFF999999);
    }
}
