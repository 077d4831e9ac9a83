// Stand-in for the Aliyun player demo module's FastClickUtil (not served): only isFastClick.
package com.aliyun.player.alivcplayerexpand.util;

import android.os.SystemClock;

public class FastClickUtil {
    private static long lastClickTime;

    /** True when the previous click came less than interval ms ago. */
    public static boolean isFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < interval;
        lastClickTime = now;
        return fast;
    }
}
