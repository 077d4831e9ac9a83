/*
 * A RecyclerView linear layout manager whose constructors only forward to the AndroidX class.
 */
package com.ixrorel.basic.recycler;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's linear layout manager; subclasses may turn predictive animations off.
 */
public class LinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager {

    public LinearLayoutManager(Context context) {
        super(context);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * This signature lets RecyclerView create the manager by name from layout XML attributes.
     */
    public LinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
