package com.norvino.sopan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norvino.sopan.R;
import com.norvino.sopan.bean.AdultBean;

/**
 * The head of a user's page: avatar, name, signature and whether I follow them.
 */
public class AdultHeadWidget extends LinearLayout {
    private AdultBean author;

    public AdultHeadWidget(Context context) {
        this(context, null);
    }

    public AdultHeadWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_adult_head, this);
    }

    public void setAuthorBean(AdultBean author) {
        this.author = author;
        if (author.avatar != null) {
            ((SimpleDraweeView) findViewById(R.id.iv_avatar)).setImageURI(author.avatar.getS());
        }
        ((TextView) findViewById(R.id.tv_name)).setText(author.nickName);
        ((TextView) findViewById(R.id.tv_signature)).setText(author.signature);
        ((TextView) findViewById(R.id.tv_follow)).setText(getFocus() == 1 || getFocus() == 3 ? "已关注" : "关注");
    }

    /** The follow state (hasFlow: 1 following, 3 following each other), 0 before the user is known. */
    public int getFocus() {
        return author == null ? 0 : author.getHasFlow();
    }
}
