/*
 * Sets up the application at start: it stores itself in AppContextHolder, starts ARouter and
 * registers a lifecycle callback that keeps the foreground flag current.
 */
package com.hikvision.hikconnect

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import unnamed.AppContextHolder
import unnamed.GlobalSettings

open class App : Application() {
    override fun onCreate() {
        super.onCreate()
        AppContextHolder.context = this
        ARouter.init(this)
        registerActivityLifecycleCallbacks(ForegroundTracker())
    }

    /** Keeps GlobalSettings.APP_IN_FOREGROUND: the app is in the foreground while one of its activities is started. */
    private class ForegroundTracker : ActivityLifecycleCallbacks {
        /**
         * Counts the activities started but not yet stopped. For example, A starts (1), B starts
         * (2) and A stops (1), so the app is still in the foreground; then B stops (0) and the
         * flag turns false.
         */
        private var started = 0

        /**
         * The count changes before it is compared, so the flag always follows the new count.
         */
        override fun onActivityStarted(activity: Activity) = GlobalSettings.APP_IN_FOREGROUND.set(++started > 0)

        override fun onActivityStopped(activity: Activity) = GlobalSettings.APP_IN_FOREGROUND.set(--started > 0)

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }
}
