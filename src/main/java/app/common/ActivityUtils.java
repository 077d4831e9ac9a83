/*
 * Adds or clears the window's fullscreen flag, which hides or shows the status bar; the class has
 * only static members.
 */
package app.common;

import android.app.Activity;
import android.view.WindowManager;

public final class ActivityUtils {

    private ActivityUtils() {
    }

    /** Hides the status bar when fullScreen, else shows it. */
    public static void setFullScreen(Activity activity, boolean fullScreen) {
        // Adding an existing flag or clearing an absent one has no effect, so repeated calls are
        // harmless.
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
