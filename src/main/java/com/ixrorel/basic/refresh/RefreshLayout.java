/*
 * Turns a downward drag that starts while the list can't scroll further up into a refresh request.
 * onInterceptTouchEvent records where each gesture starts. It takes the gesture from the list once
 * the finger is threshold() pixels lower with the list at its top, and onTouchEvent then fires the
 * refresh on release. The refreshing flag is set before the listener runs, so further pulls do
 * nothing until the caller passes false to setRefreshing, which also hides the head.
 */
package com.ixrorel.basic.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Pull-to-refresh around a list: pulling the list down from its top past a threshold shows the
 * head (ViewHolder) and calls the refresh listener, until setRefreshing(false).
 */
public class RefreshLayout extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private ViewHolder viewHolder;
    private RecyclerView recyclerView;
    private OnRefreshListener onRefreshListener;
    private boolean refreshing;
    /**
     * Y of the last ACTION_DOWN; -1 means no gesture start is held, and onTouchEvent then ignores
     * the release.
     */
    private float downY = -1;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewHolder(ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (viewHolder != null) {
            viewHolder.setRefreshing(refreshing);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && atTop() && event.getY() - downY > threshold()) {
            // Returning true sends the rest of the gesture to onTouchEvent instead of the list.
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && downY >= 0 && event.getY() - downY > threshold()) {
            downY = -1;
            if (!refreshing && onRefreshListener != null) {
                setRefreshing(true);
                onRefreshListener.onRefresh();
            }
            return true;
        }
        // Claiming every move keeps the gesture coming to this view until ACTION_UP.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE || super.onTouchEvent(event);
    }

    private boolean atTop() {
        // canScrollVertically(-1) is false when the list shows its top; with no list set, every
        // pull counts.
        return recyclerView == null || !recyclerView.canScrollVertically(-1);
    }

    private float threshold() {
        // 64dp in pixels, e.g. 128 at density 2.
        return 64 * getResources().getDisplayMetrics().density;
    }
}
