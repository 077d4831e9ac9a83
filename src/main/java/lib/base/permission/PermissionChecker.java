package lib.base.permission;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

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
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity);
    }
}
