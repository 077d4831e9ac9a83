/*
 * Fills the hobby detail header from a HobbyBean: the cover image when covers exist, the member
 * count formatted as "%d人" from getAllCount, and the introduction text. Both text views are
 * written only when the new string differs from what they already show, so repeated calls with the
 * same data leave them untouched.
 */
package com.norvino.sopan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norvino.sopan.R;
import com.norvino.sopan.bean.HobbyBean;

import java.util.Locale;

public class HobbyDetailHeaderWidget extends ConstraintLayout {
    public HobbyDetailHeaderWidget(Context context) {
        this(context, null);
    }

    public HobbyDetailHeaderWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HobbyDetailHeaderWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.widget_hobby_detail_header, this);

        coverView = findViewById(R.id.iv_cover);
        numberText = findViewById(R.id.tv_number);
        descriptionText = findViewById(R.id.tv_description);
    }

    public SimpleDraweeView coverView;
    public TextView numberText;
    public TextView descriptionText;

    public void setHobby(HobbyBean hobbyBean) {
        // With no covers object, the previous cover image stays in place.
        if (hobbyBean.getCovers() != null) {
            coverView.setImageURI(hobbyBean.getCovers().getS());
        }

        String number = String.format(Locale.CHINA, "%d人", hobbyBean.getAllCount());
        if (numberText.getText() != null && !numberText.getText().toString().equals(number)) {
            numberText.setText(number);
        }

        if (descriptionText.getText() != null && !descriptionText.getText().toString().equals(hobbyBean.getIntroduce())) {
            descriptionText.setText(hobbyBean.getIntroduce());
        }


    }
}
