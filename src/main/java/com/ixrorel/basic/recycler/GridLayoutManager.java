/*
 * A RecyclerView grid layout manager that takes a context and span count and adds no behaviour.
 */
package com.ixrorel.basic.recycler;

import android.content.Context;

/**
 * The app's grid layout manager.
 */
public class GridLayoutManager extends androidx.recyclerview.widget.GridLayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
