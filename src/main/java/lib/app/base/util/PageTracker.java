package lib.app.base.util;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/** Reports page views to analytics under the screen's class name. */
public final class PageTracker {

    private PageTracker() {
    }

    public static void onPageStart(Activity activity) {
        MobclickAgent.onPageStart(activity.getClass().getSimpleName());
    }

    public static void onPageEnd(Activity activity) {
        MobclickAgent.onPageEnd(activity.getClass().getSimpleName());
    }
}
