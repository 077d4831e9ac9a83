/*
 * A centred text button whose setFavorite marks the view selected and switches the text between
 * purple when on and grey when off. The constructor passes false so the first drawn state is the
 * off state, with its grey colour already applied.
 */
package com.norvino.sopan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The like button of an article or news video: "赞", highlighted while on.
 */
public class UniversityFavoriteButton extends AppCompatTextView {

    public UniversityFavoriteButton(Context context) {
        this(context, null);
    }

    public UniversityFavoriteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText("赞");
        setFavorite(false);
    }

    public void setFavorite(boolean favorite) {
        setSelected(favorite);
        setTextColor(favorite ? 0xFFB582FF : 0xFF999999);
    }
}
