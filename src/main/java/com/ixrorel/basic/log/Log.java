/*
 * Thin wrappers over android.util.Log that pass messages through String.valueOf, so a null message
 * is logged as the text null instead of failing.
 */
package com.ixrorel.basic.log;

public final class Log {

    private Log() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, Throwable e) {
        android.util.Log.w(tag, e);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable e) {
        android.util.Log.e(tag, String.valueOf(msg), e);
    }
}
