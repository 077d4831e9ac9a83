package com.app.common.util

import android.app.Activity
import android.content.Context
import java.lang.ref.WeakReference

/**
 * Keeps the app's tab screen, once it is up. init is where the push and attribution SDKs would
 * start: those are not part of this build, so it is a stand-in.
 */
object AppCommon {
    var mainActivity: WeakReference<Activity>? = null

    fun attach(activity: Activity) {
        mainActivity = WeakReference(activity)
    }

    fun init(context: Context) {
    }
}
