package com.hikvision.hikconnect

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter

open class App : Application() {
    override fun onCreate() {
        super.onCreate()
        ARouter.init(this)
    }
}
