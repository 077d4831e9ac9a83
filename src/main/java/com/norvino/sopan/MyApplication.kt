package com.norvino.sopan

import app.common.AppConfig
import app.util.ActivityManager
import app.util.SchemeRouter
import com.facebook.drawee.backends.pipeline.Fresco
import com.ixrorel.basic.system.AppStatusHandle
import com.zendemex.base.BaseApplication

/**
 * The user app's application: image loading, the activity trackers that screens ask whether
 * the app is visible, and the in-app link routes.
 */
class MyApplication : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        Fresco.initialize(this)
        AppConfig.getInstance().cachePath = cacheDir.absolutePath
        registerActivityLifecycleCallbacks(AppStatusHandle())
        ActivityManager.getInstance().initManager(this)
        SchemeRouter.getInstance().registerRoutes()
    }

    companion object {
        private lateinit var instance: MyApplication

        @JvmStatic
        fun getInstance(): MyApplication = instance
    }
}
