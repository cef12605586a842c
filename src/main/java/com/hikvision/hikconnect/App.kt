package com.hikvision.hikconnect

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import unnamed.AppContextHolder

open class App : Application() {
    override fun onCreate() {
        super.onCreate()
        AppContextHolder.context = this
        ARouter.init(this)
    }
}
