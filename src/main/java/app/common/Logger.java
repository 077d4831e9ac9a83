/*
 * Thin static wrappers over android.util.Log at the error, info and warn levels.
 */
package app.common;

import android.util.Log;

/** The app's log calls, tagged. */
public final class Logger {

    private Logger() {
    }

    public static void e(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
