/*
 * Tracks the app's activities and foreground state from Application lifecycle callbacks, through a
 * single lazily created instance. Nothing is tracked until initManager registers the inner
 * callbacks. Those callbacks add weak references on creation, drop them on destruction, and count
 * started minus stopped activities. The app is treated as backgrounded when the count falls to
 * zero or below and as foregrounded when it rises above zero, and each change is reported to the
 * one registered callback.
 */
package app.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Activity管理者
 */
class ActivityManager {


    private var onFrontChangedCallback: OnFrontChangedCallback? = null
    /**
     * Held in creation order, so the last entry is the newest; weak references do not keep
     * activities alive.
     */
    private var activityRefs: ArrayList<WeakReference<Activity>> = ArrayList<WeakReference<Activity>>()

    /**
     * Null when the list is empty or the newest activity has already been collected.
     */
    val topActivity: Activity?
        get() {
            return if (activityRefs.isEmpty()) {
                null
            } else {
                activityRefs[activityRefs.size - 1].get()
            }
        }

    private var activityStart = 0
    /**
     * Starts true, so the very first activity start reports nothing.
     */
    private var front = true

    companion object {

        /**
         * SYNCHRONIZED mode ensures only one instance is created even under concurrent first
         * access.
         */
        private val instanceLazy: Lazy<ActivityManager> = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ActivityManager()
        }

        fun getInstance(): ActivityManager {
            return instanceLazy.value
        }
    }

    inner class InnerActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            activityRefs.add(WeakReference(activity))
        }

        override fun onActivityDestroyed(activity: Activity) {
            // If several entries match, the last one found is removed; entries that are already
            // cleared stay in the list.
            var removeActivity: WeakReference<Activity>? = null
            for (item in activityRefs) {
                if (item.get() == activity) {
                    removeActivity = item
                }
            }
            if (removeActivity != null) {
                activityRefs.remove(removeActivity)
            }
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStarted(
            activity: Activity
        ) {
            // For example, when the app is in the background and the count goes from 0 to 1, front
            // becomes true and the callback receives true.
            activityStart++
            //数值由0变为1时，APP从后台回到前台
            if (!front && activityStart > 0) {
                front = true
                onFrontChangedCallback?.onFrontChanged(front)
            }
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) { //数值由1变为0时，APP从前台退到后台
            // For example, a count going from 1 to 0 reports false; the <= check also covers a
            // negative count.
            activityStart--
            if (front && activityStart <= 0) {
                front = false
                onFrontChangedCallback?.onFrontChanged(front)
            }
        }

        override fun onActivitySaveInstanceState(
            activity: Activity,
            outState: Bundle
        ) {
        }
    }

    interface OnFrontChangedCallback {
        fun onFrontChanged(isFront: Boolean)
    }

    /**
     * Each call registers a new callbacks instance.
     */
    fun initManager(application: Application) {
        application.registerActivityLifecycleCallbacks(InnerActivityLifecycleCallbacks())
    }

    /**
     * Replaces any earlier callback, because only one is kept.
     */
    fun addOnFrontChangedCallback(callback: OnFrontChangedCallback) {
        onFrontChangedCallback = callback
    }
}
