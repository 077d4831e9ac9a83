/*
 * Answers permission questions for the app. The instance methods check the permission to draw over
 * other apps. The static methods check runtime permissions and notifications against the
 * application context, and openAppSettings opens this app's page in the system settings.
 */
package lib.base.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.zendemex.base.BaseApplication;

/**
 * 悬浮窗权限：离开播放页时显示悬浮播放条需要它
 */
public class PermissionChecker {

    private static final PermissionChecker instance = new PermissionChecker();

    public static PermissionChecker instance() {
        return instance;
    }

    public boolean check(Activity activity) {
        return hasPermission(activity);
    }

    public boolean hasPermission(Activity activity) {
        // Below Android 6.0 the overlay permission is granted at install, so only newer versions
        // ask Settings.canDrawOverlays.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity);
    }

    /** Runtime permissions the app has not been granted (the user turned them down). */
    public static boolean isCameraDenied() {
        return isDenied(Manifest.permission.CAMERA);
    }

    public static boolean isStorageDenied() {
        // Only the read permission is checked for storage.
        return isDenied(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean isAudioDenied() {
        return isDenied(Manifest.permission.RECORD_AUDIO);
    }

    public static boolean isLocationDenied() {
        return isDenied(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean isNotificationDenied() {
        // Notifications are a setting rather than a runtime permission, so they are read from
        // NotificationManagerCompat.
        return !NotificationManagerCompat.from(BaseApplication.mContext).areNotificationsEnabled();
    }

    private static boolean isDenied(String permission) {
        return ContextCompat.checkSelfPermission(BaseApplication.mContext, permission) != PackageManager.PERMISSION_GRANTED;
    }

    /** The system settings page of this app, where permissions are turned on. */
    public static void openAppSettings(Activity activity) {
        // The details page is chosen by a URI made of the package scheme and this app's package
        // name.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }
}
