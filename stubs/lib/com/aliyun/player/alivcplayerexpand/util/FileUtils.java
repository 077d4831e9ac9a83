package com.aliyun.player.alivcplayerexpand.util;

import android.content.Context;

/** Stand-in for the Aliyun player demo module's file helper (not served). */
public final class FileUtils {

    private FileUtils() {
    }

    /** The app's own folder for downloaded media. */
    public static String getDir(Context context) {
        return context.getExternalFilesDir(null) != null
                ? context.getExternalFilesDir(null).getAbsolutePath()
                : context.getFilesDir().getAbsolutePath();
    }
}
