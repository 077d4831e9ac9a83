/*
 * A ViewFlipper that startWithList fills with one single-line, end-ellipsized TextView per item,
 * flipping every 3000 ms. Flipping starts only for two or more items, so a single item stays put
 * and an empty list shows nothing. Each call stops flipping and replaces all lines first, so it
 * can be called again with a new list.
 */
package com.norvino.sopan.widget.marqueeview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * Shows its items one line at a time, flipping to the next every few seconds; a tap on a line
 * tells the OnItemClickListener its position.
 */
public class MarqueeView<T extends CharSequence> extends ViewFlipper {

    private OnItemClickListener onItemClickListener;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
    }

    public void startWithList(List<T> list) {
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            TextView textView = new TextView(getContext());
            textView.setText(list.get(i));
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            // Copied into a final local so each click lambda reports its own index.
            final int position = i;
            textView.setOnClickListener(v -> {
                // The listener is read at tap time, so one set after startWithList still receives
                // taps.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, (TextView) v);
                }
            });
            addView(textView);
        }
        if (list.size() > 1) {
            startFlipping();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }
}
