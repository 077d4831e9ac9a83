/*
 * A text button styled in code. A click is forwarded to moreListener when one is set. It declares
 * DefaultLifecycleObserver but overrides none of its callbacks, so their empty defaults apply.
 */
package com.norvino.sopan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.DefaultLifecycleObserver;

import com.norvino.sopan.R;

/**
 * The "发布动态" button of a group page; a tap goes to the more listener. It follows the page's
 * lifecycle.
 */
public class HobbyUploadGroupNewWidget extends AppCompatTextView implements DefaultLifecycleObserver {

    public interface OnMoreListener {
        void onMore();
    }

    private OnMoreListener moreListener;

    public HobbyUploadGroupNewWidget(Context context) {
        this(context, null);
    }

    public HobbyUploadGroupNewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("发布动态");
        setGravity(Gravity.CENTER);
        // Opaque white text drawn on the shape_b582ff_r400 background.
        setTextColor(0xFFFFFFFF);
        setBackgroundResource(R.drawable.shape_b582ff_r400);
        // The listener is read at click time, so it may be set after construction. Before that, a
        // tap does nothing.
        setOnClickListener(v -> {
            if (moreListener != null) {
                moreListener.onMore();
            }
        });
    }

    public void setMoreListener(OnMoreListener moreListener) {
        this.moreListener = moreListener;
    }
}
