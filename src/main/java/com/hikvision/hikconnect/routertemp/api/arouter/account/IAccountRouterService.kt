package com.hikvision.hikconnect.routertemp.api.arouter.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.android.arouter.launcher.ARouter

/** The account screens' service, for other modules. */
interface IAccountRouterService : IProvider {
    /** Goes back to the sign-in screen, closing the screens above it. */
    fun returnToLogin(activity: Activity)
}

/** The sign-in screen is the host app's (route /account/login); this app does not hold it. */
@Route(path = "/account/service")
class AccountRouterService : IAccountRouterService {
    override fun init(context: Context?) {}

    override fun returnToLogin(activity: Activity) {
        ARouter.getInstance().build("/account/login").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .navigation(activity)
    }
}
