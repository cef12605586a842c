package com.hikvision.hikconnect

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter

open class App : Application() {
    override fun onCreate() {
        instance = this
        super.onCreate()
        ARouter.init(this)
    }

    companion object {
        /** The running application, for code that has no context of its own (the settings). */
        lateinit var instance: App
            private set
    }
}
