/*
 * Tracks whether the app is in the foreground by counting activity lifecycle callbacks in static
 * counters, and posts EventAppStatusBean events over EventBus. A stop that makes started equal
 * stopped marks the app as backgrounded, sets AppStatusInfo.appStatus to 2 and posts BACKGROUND.
 * The next start that makes started exceed stopped flips it back, sets 1 and posts FOREGROUND.
 */
package com.ixrorel.basic.system;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ixrorel.basic.bean.event.EventAppStatusBean;

import org.greenrobot.eventbus.EventBus;

public class AppStatusHandle implements Application.ActivityLifecycleCallbacks {


    /**
     * Static counters shared by every instance; each constructor call resets all four to zero and
     * posts INITIALIZATION.
     */
    public static int resumed;
    public static int paused;
    public static int started;
    public static int stopped;

    /**
     * Starts false, so FOREGROUND is posted only after this instance has posted BACKGROUND.
     */
    public boolean inBackground;

    public AppStatusHandle() {
        resetVariables();
    }


    public static boolean inBackground() {
        return started == stopped;
    }

    public static boolean inForeground() {
        return resumed > paused;
    }

    public static boolean isVisible() {
        return started > stopped;
    }

    private void resetVariables() {
        resumed = 0;
        paused = 0;
        started = 0;
        stopped = 0;
        EventBus.getDefault().post(new EventAppStatusBean(EventAppStatusBean.Status.INITIALIZATION));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
        if (inBackground) {
            if (isVisible()) {
                inBackground = false;
                AppStatusInfo.appStatus = 1;
                EventBus.getDefault().post(new EventAppStatusBean(EventAppStatusBean.Status.FOREGROUND));
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        stopped++;
        // Stops caused by a configuration change are skipped. Example: with one activity, a home
        // press gives started 1 and stopped 1, which posts BACKGROUND.
        if (inBackground() && !activity.isChangingConfigurations()) {
            inBackground = true;
            AppStatusInfo.appStatus = 2;
            EventBus.getDefault().post(new EventAppStatusBean(EventAppStatusBean.Status.BACKGROUND));
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

}
