/*
 * Keeps its own copy of the offset listeners so that it can call them with pull offsets. A touch
 * records the down position, and each move reports half the downward drag. On up or cancel, the
 * full drag is compared with the threshold.
 */
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An app bar that can be pulled down to refresh: a pull longer than half its normal head height
 * calls the refresh callback, and the bar stays refreshing until setRefresh(false). The pull
 * distance is reported to the offset listeners as a positive offset, and 0 again on release.
 */
public class PullLayout extends AppBarLayout {

    public interface OnRefreshCallback {
        void onRefresh();
    }

    /**
     * Mirrors the listeners handed to AppBarLayout; the add and remove overrides keep both lists
     * in step.
     */
    private final java.util.List<OnOffsetChangedListener> offsetListeners = new java.util.ArrayList<>();
    private OnRefreshCallback refreshCallback;
    /**
     * This stays zero until it is set, and at zero any downward release starts a refresh.
     */
    private int normalHeadHeight;
    private boolean refreshing;
    /**
     * A negative value means no drag has started; up and cancel reset it.
     */
    private float downY = -1;

    public PullLayout(Context context) {
        super(context);
    }

    public PullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        super.addOnOffsetChangedListener(listener);
        offsetListeners.add(listener);
    }

    @Override
    public void removeOnOffsetChangedListener(OnOffsetChangedListener listener) {
        super.removeOnOffsetChangedListener(listener);
        offsetListeners.remove(listener);
    }

    public void setNormalHeadHeight(int normalHeadHeight) {
        this.normalHeadHeight = normalHeadHeight;
    }

    public void setOnRefreshCallback(OnRefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    public void setRefresh(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // Returning true claims the gesture, so the moves and the release come to this
                // method.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (downY >= 0) {
                    // A drag of 120 px down reports 60, and an upward drag reports 0.
                    dispatchOffset((int) Math.max(0, (event.getY() - downY) / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // This is the full drag, not halved: with normalHeadHeight 200, a release 101 px
                // below the start passes the check.
                float pulled = downY < 0 ? 0 : event.getY() - downY;
                downY = -1;
                dispatchOffset(0);
                // No callback fires while a refresh is already running, and without a callback
                // refreshing stays false.
                if (pulled > normalHeadHeight / 2f && !refreshing && refreshCallback != null) {
                    refreshing = true;
                    refreshCallback.onRefresh();
                }
                return true;
            default:
                // Other actions, such as a second pointer, go to AppBarLayout.
                return super.onTouchEvent(event);
        }
    }

    private void dispatchOffset(int offset) {
        for (OnOffsetChangedListener listener : offsetListeners) {
            listener.onOffsetChanged(this, offset);
        }
    }
}
