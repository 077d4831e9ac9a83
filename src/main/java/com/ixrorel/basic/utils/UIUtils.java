/*
 * Converts dp to pixels, adding 0.5 before truncation so positive results round to nearest: 1dp at
 * density 1.5 gives 2.
 */
package com.ixrorel.basic.utils;

import android.content.Context;

public final class UIUtils {

    private UIUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        return dp2px(context, (float) dp);
    }
}
