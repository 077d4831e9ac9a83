/*
 * Click listener that forwards to onDo but drops a further click on the same view within 500 ms of
 * the last accepted one.
 */
package com.ixrorel.basic.view;

import android.view.View;

public abstract class SingleClick implements View.OnClickListener {

    /**
     * 两次点击间隔不能少于500ms
     */
    public static final long TIME_INTERVAL = 500L;

    public long mLastClickTime = 0;
    public View mLastClickView;

    @Override
    public final void onClick(View v) {
        long nowTime = System.currentTimeMillis();
        // Example: a click accepted at 1000, the same view at 1300 is dropped, at 1600 accepted; a
        // dropped click does not move the window, and a different view passes at once.
        if (nowTime - mLastClickTime < TIME_INTERVAL && v == mLastClickView) {
            return;
        }
        mLastClickTime = nowTime;
        mLastClickView = v;
        onDo(v);
    }

    public abstract void onDo(View view);

}
