/*
 * Builds a "评论" title and a count TextView in code. setNumber is the single place the count is
 * stored and shown, and changeNumber adjusts it relative to the current value.
 */
package com.norvino.sopan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The "评论" header above a comment list, with the number of comments.
 */
public class CommentInfoWidget extends LinearLayout {

    private final TextView numberView;
    private int number;

    public CommentInfoWidget(Context context) {
        this(context, null);
    }

    public CommentInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText("评论");
        titleView.setTextSize(16f);
        addView(titleView);
        numberView = new TextView(context);
        // 12 raw pixels of left padding separate the count from the title.
        numberView.setPadding(12, 0, 0, 0);
        addView(numberView);
        // The count starts at 0 so the text is never blank.
        setNumber(0);
    }

    public void setNumber(int number) {
        // Negatives clamp to 0; for example, changeNumber(-1) at 0 still shows 0.
        this.number = Math.max(number, 0);
        numberView.setText(String.valueOf(this.number));
    }

    /** Adds delta (negative to take off) to the shown number. */
    public void changeNumber(int delta) {
        // Going through setNumber applies the same clamp to relative changes.
        setNumber(number + delta);
    }

    /**
     * Hides only the count; the title stays visible.
     */
    public void setGoneTextView(boolean gone) {
        numberView.setVisibility(gone ? GONE : VISIBLE);
    }
}
