package com.norvino.sopan.ali;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Fills the place of the video in the page layout while the player is out of it.
 */
public class StandView extends View {

    public StandView(Context context) {
        super(context);
    }

    public StandView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
