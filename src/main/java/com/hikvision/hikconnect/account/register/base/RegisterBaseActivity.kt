package com.hikvision.hikconnect.account.register.base

import com.hikvision.hikconnect.account.base.AccountBaseActivity
import com.hikvision.hikconnect.sdk.pre.http.bean.user.GetVercodeResp

/** Base of the registration screens: the presenter asks the cloud and hands the outcome to onVercodeSuccess or onRegisterError. */
abstract class RegisterBaseActivity : AccountBaseActivity() {
    private val presenter = RegisterPresenter(this)

    fun getPresenter(): RegisterPresenter = presenter

    abstract fun onVercodeSuccess(response: GetVercodeResp)

    /** errorCode is the cloud call's client code (see RetrofitCallWrapper). */
    abstract fun onRegisterError(errorCode: Int)
}
