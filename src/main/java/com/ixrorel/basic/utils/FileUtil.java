package com.ixrorel.basic.utils;

import android.content.Context;

import java.io.File;

/**
 * Files of the app's caches.
 */
public class FileUtil {

    /** dir/name in the external cache (the internal one when there is none); null if dir can't be made. */
    public File getExternalCacheFile(Context context, String dir, String name) {
        File root = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File folder = new File(root, dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        return new File(folder, name);
    }
}
