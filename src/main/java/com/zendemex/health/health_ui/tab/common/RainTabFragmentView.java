/*
 * Hosts the fragment of the selected tab: setCurrentItem asks the TabFragmentAdapter to
 * instantiate the item at that position into this frame. A call with the position already shown
 * does nothing. setAdapter resets the position to -1, so the next setCurrentItem runs for any
 * position.
 */
package com.zendemex.health.health_ui.tab.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import lib.ui.tab.common.TabFragmentAdapter;

/**
 * The container above the bottom tab bar: shows the fragment of the current tab.
 */
public class RainTabFragmentView extends FrameLayout {

    private TabFragmentAdapter adapter;
    private int currentPosition = -1;

    public RainTabFragmentView(Context context) {
        this(context, null);
    }

    public RainTabFragmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabFragmentAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(TabFragmentAdapter adapter) {
        this.adapter = adapter;
        currentPosition = -1;
    }

    public void setCurrentItem(int position) {
        // With no adapter the call is ignored, and the position is not stored either.
        if (adapter != null && currentPosition != position) {
            currentPosition = position;
            adapter.instantiateItem(this, position);
        }
    }

    public int getCurrentItem() {
        return currentPosition;
    }
}
