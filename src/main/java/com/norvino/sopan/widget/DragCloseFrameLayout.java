/*
 * Watches touches on the way to its children and takes over a gesture once it moves far enough
 * right. It then drives dragView's translation and reports progress, close or restore to the
 * listener. downX, set on ACTION_DOWN during interception, is shared with onTouchEvent as the
 * origin of every distance. Nothing moves until setDragView has been called.
 */
package com.norvino.sopan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Lets its drag view be pulled to the right: let go past a third of the width and it closes,
 * else it springs back. onDragProgress gets 1 when in place and falls towards 0 as it is pulled.
 */
public class DragCloseFrameLayout extends FrameLayout {

    private View dragView;
    private OnEventListener onEventListener;
    private float downX;
    private boolean dragging;

    public DragCloseFrameLayout(Context context) {
        this(context, null);
    }

    public DragCloseFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragView(View dragView) {
        this.dragView = dragView;
    }

    public void setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Each new gesture records its start and clears dragging.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getX() - downX > 24) {
            dragging = true;
        }
        // Until dragging, children receive taps and small moves as usual.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragView == null) {
            // Without a drag view, touches are handled as a plain FrameLayout.
            return super.onTouchEvent(event);
        }
        // Pulling left of the start point is clamped to 0, so the view never moves left.
        float dx = Math.max(event.getX() - downX, 0);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragView.setTranslationX(dx);
                if (onEventListener != null) {
                    // For example, width 1080 and dx 270 report 0.75. The max avoids dividing by
                    // zero before layout.
                    onEventListener.onDragProgress(1 - dx / Math.max(getWidth(), 1));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel is treated like a release. With width 1080, the close threshold is 360px.
                // On close the view is left where it is, and what happens next is up to the
                // listener.
                if (dx > getWidth() / 3f) {
                    if (onEventListener != null) {
                        onEventListener.onClose();
                    }
                } else {
                    // The view animates back. The listener gets progress 1 at once, before the
                    // animation finishes.
                    dragView.animate().translationX(0).start();
                    if (onEventListener != null) {
                        onEventListener.onDragProgress(1);
                        onEventListener.onRestore();
                    }
                }
                return true;
        }
        return true;
    }

    public interface OnEventListener {
        void onDragProgress(float progress);

        void onClose();

        void onRestore();
    }
}
