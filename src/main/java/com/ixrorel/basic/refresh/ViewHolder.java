/*
 * A centred spinner, 32dp square (96 pixels at density 3, truncated to whole pixels), stays GONE
 * and takes no space until RefreshLayout calls setRefreshing(true). Passing false hides it again.
 */
package com.ixrorel.basic.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The head of a RefreshLayout: a spinner that shows while the list refreshes.
 */
public class ViewHolder extends FrameLayout {
    public ViewHolder(Context context) {
        this(context, null);
    }

    public ViewHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        ProgressBar progressBar = new ProgressBar(context);
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        addView(progressBar, new LayoutParams(size, size, Gravity.CENTER));
        setVisibility(GONE);
    }

    public void setRefreshing(boolean refreshing) {
        setVisibility(refreshing ? VISIBLE : GONE);
    }
}
