package app.util;

import android.app.Activity;
import android.content.Intent;

import com.ixrorel.basic.view.UIToast;

/**
 * Signs in with QQ. QQ's SDK is not served and its sign-in is not rebuilt, so a sign-in always
 * ends as not signed in.
 */
public class QqLoginHelper {
    public Activity activity;

    public QqLoginHelper init(Activity activity) {
        this.activity = activity;
        return this;
    }

    public void login() {
        UIToast.show(activity, "登录失败，请尝试其他登录方式");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
