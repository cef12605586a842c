package com.hikvision.hikconnect.account.register.base

import com.hikvision.hikconnect.network.restful.exception.YSNetSDKException
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.AccountApi
import unnamed.BackgroundSchedulers

/** The registration screens' presenter. */
class RegisterPresenter(private val view: RegisterBaseActivity) {
    /** Asks the cloud, off the main thread and with the waiting dialog up, to send a registration code to the account. */
    fun getVerifyCode(account: String, fromGuest: Boolean) {
        view.showWaitingDialog()
        Observable.fromCallable { AccountApi.get().getRegisterVercode(account, fromGuest).execute().body()!! }
            .subscribeOn(BackgroundSchedulers.backgroundScheduler).observeOn(AndroidSchedulers.mainThread())
            .doFinally { view.dismissWaitingDialog() }
            .subscribe({ view.onVercodeSuccess(it) }, { view.onRegisterError((it as? YSNetSDKException)?.errorCode ?: 99995) })
    }
}
