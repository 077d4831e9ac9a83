/*
 * Extends the library LinearLayoutManager only to override one capability query, and its three
 * constructors hand their arguments unchanged to the matching parent constructors.
 */
package com.norvino.sopan.recycler;

import android.content.Context;
import android.util.AttributeSet;

import com.ixrorel.basic.recycler.LinearLayoutManager;

/** Simple wrapper for {@link LinearLayoutManager} to disable predictive animations */
public class MessageWrapperLinearLayoutManager extends LinearLayoutManager {
    public MessageWrapperLinearLayoutManager(Context context) {
        super(context);
    }

    public MessageWrapperLinearLayoutManager(
            Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public MessageWrapperLinearLayoutManager(
            Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The answer is a constant false, whatever the orientation, reverse setting or adapter
     * contents, so every caller asking this manager is told predictive item animations are off.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
