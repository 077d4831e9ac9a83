package com.ixrorel.basic.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

public class InputMethodUtil {

    /** The soft keyboard is up when it covers more than a quarter of the window. */
    public boolean isSoftShowing(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        int height = decor.getRootView().getHeight();
        return height - visible.bottom > height / 4;
    }
}
