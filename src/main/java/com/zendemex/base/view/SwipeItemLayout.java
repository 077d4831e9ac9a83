package com.zendemex.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row whose last child is a menu hidden past its right edge; a left swipe over the row
 * (with OnSwipeItemTouchListener on the list) shows the menu, a right swipe hides it again.
 */
public class SwipeItemLayout extends LinearLayout {

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void open() {
        View menu = getChildAt(getChildCount() - 1);
        scrollTo(menu == null ? 0 : menu.getWidth(), 0);
    }

    public void close() {
        scrollTo(0, 0);
    }

    /** Opens or closes the SwipeItemLayout row a horizontal swipe starts on. */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        private final int slop;
        private float downX;
        private float downY;

        public OnSwipeItemTouchListener(Context context) {
            slop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = e.getX();
                downY = e.getY();
            } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
                float dx = e.getX() - downX;
                View row = rv.findChildViewUnder(downX, downY);
                if (row instanceof SwipeItemLayout && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(e.getY() - downY)) {
                    if (dx < 0) {
                        ((SwipeItemLayout) row).open();
                    } else {
                        ((SwipeItemLayout) row).close();
                    }
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
