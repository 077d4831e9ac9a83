package com.aliyun.player.alivcplayerexpand.util;

import android.content.Context;

/** Stand-in for the Aliyun player demo module's screen helper (not served). */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
