package common.base.core.permission.guide;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import lib.base.permission.PermissionChecker;

/**
 * Tells the user the 相机权限 is off and offers the app's settings page to turn it on.
 */
public class CameraSettingsGuide {

    public static void showGuide(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("相机权限已关闭，请在设置中开启")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", (dialog, which) -> PermissionChecker.openAppSettings(activity))
                .show();
    }
}
