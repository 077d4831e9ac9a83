package com.aliyun.player.alivcplayerexpand.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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

    /** Saves bitmap as fileName.jpg in getDir; returns that folder with a trailing separator, null on failure. */
    public static String saveBitmap(Bitmap bitmap, String fileName, Context context) {
        String dir = getDir(context) + File.separator;
        try (FileOutputStream out = new FileOutputStream(dir + fileName + ".jpg")) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return dir;
        } catch (IOException e) {
            return null;
        }
    }
}
