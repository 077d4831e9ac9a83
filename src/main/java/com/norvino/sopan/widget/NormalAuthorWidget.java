/*
 * Builds an avatar, a name and a grey time in one centred row in code. setInfo fills them.
 */
package com.norvino.sopan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norvino.sopan.bean.AuthorBean;

/**
 * The author line of an article or news video: avatar, name and time.
 */
public class NormalAuthorWidget extends LinearLayout {

    private final SimpleDraweeView avatarView;
    private final TextView nameView;
    private final TextView timeView;

    public NormalAuthorWidget(Context context) {
        this(context, null);
    }

    public NormalAuthorWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // 32dp in pixels; at density 2 that is 64px. The name gets a quarter of it, 16px, on each
        // side.
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        avatarView = new SimpleDraweeView(context);
        addView(avatarView, new LayoutParams(size, size));
        nameView = new TextView(context);
        nameView.setPadding(size / 4, 0, size / 4, 0);
        addView(nameView);
        timeView = new TextView(context);
        timeView.setTextColor(0xFF999999);
        addView(timeView);
    }

    public void setInfo(AuthorBean author, String time) {
        // A null author leaves the name and avatar as they were, and only the time is replaced.
        if (author != null) {
            nameView.setText(author.getNickName());
            // Without an avatar the previous image stays.
            if (author.getAvatar() != null) {
                avatarView.setImageURI(author.getAvatar().getS());
            }
        }
        timeView.setText(time);
    }
}
