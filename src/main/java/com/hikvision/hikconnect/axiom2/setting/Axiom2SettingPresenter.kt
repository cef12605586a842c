package com.hikvision.hikconnect.axiom2.setting

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.DeviceUserResp
import com.hikvision.hikconnect.axiom2.http.bean.HubCapResp
import com.hikvision.hikconnect.axiom2.http.bean.LineStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.UserLevelEnum
import com.hikvision.hikconnect.network.bean.BaseRespV3
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.observers.DefaultObserver
import unnamed.ActionSettingItem
import unnamed.AppSession
import unnamed.BackgroundSchedulers
import unnamed.DeviceApiHolder
import unnamed.DeviceInfo
import unnamed.DeviceRepository
import unnamed.IsapiClient
import unnamed.RequestObserver
import unnamed.SettingItem
import unnamed.SwitchSettingItem
import unnamed.UiSchedulers

/**
 * The hub's settings: its record from the program's device cache; through the cloud's ISAPI
 * pass-through the device user signed in, the hub's capabilities (which give the rows) and its
 * line status; renaming and deleting on the cloud.
 */
open class Axiom2SettingPresenter(val context: Context, val view: Axiom2SettingContract.SettingView) {
    val deviceId: String = AppSession.getInstance().deviceId
    var deviceInfo: DeviceInfo? = ARouter.getInstance().navigation(Axiom2Service::class.java).getHCDeviceInfo(deviceId)
    val userId get() = userPermission?.userId ?: 0
    var userPermission: DeviceUserResp? = null
    val authorizationDetail get() = userPermission?.authorization
    val trustStatus get() = deviceInfo?.trustStatus ?: 0
    var onlySupportSysVolume = false
    protected open val capabilityPath = "/ISAPI/SecurityCP/capabilities?format=json"

    /** Shows the hub, then what it reports: the rows for its user and capabilities, and the line status. */
    fun load() {
        deviceInfo?.let { view.showDeviceInfo(it) }
        val hub = Observable.fromCallable {
            IsapiClient.call(deviceId, "GET", "/ISAPI/Security/userInfo?format=json", DeviceUserResp::class.java) to
                IsapiClient.call(deviceId, "GET", capabilityPath, HubCapResp::class.java)
        }
        subscribeRequest(hub, object : RequestObserver<Pair<DeviceUserResp, HubCapResp>>(view) {
            override fun onResult(result: Pair<DeviceUserResp, HubCapResp>) = showHub(result.first, result.second)
        })
        refreshLineStatus()
    }

    private fun showHub(user: DeviceUserResp, cap: HubCapResp) {
        userPermission = user
        AppSession.getInstance().apply {
            username = user.userName
            isOperator = user.userLevel == UserLevelEnum.Operator.name
            remotePermission = user.remotePermission
        }
        val features = cap.features.orEmpty()
        onlySupportSysVolume = "systemOption" !in features
        val newVersion = deviceInfo?.hasNewVersion == true
        view.showOptionList(ROWS.filter { (_, feature) -> feature == null || feature in features }.mapTo(ArrayList()) { (type, _) ->
            if (type in ACTIONS) ActionSettingItem(type, type == 21 && newVersion) else SwitchSettingItem(type, type == 23 && newVersion)
        })
        deviceInfo?.let { view.onDeviceInfoRefreshed(it) }
        // isGuard: an operator, who may not upgrade the hub; the program keeps no mark of a first install.
        if (newVersion) view.showForceUpgradeTips(AppSession.getInstance().isOperator, user.userLevel == UserLevelEnum.Installer.name, 0)
    }

    fun refreshLineStatus() {
        view.updateLineStatus(4)
        subscribeRequest(Axiom2HttpUtil.getLineStatus(deviceId), object : DefaultObserver<LineStatusResp>() {
            override fun onNext(t: LineStatusResp) = view.updateLineStatus(if (t.enabled) 1 else 0)
            override fun onError(e: Throwable) = view.updateLineStatus(3)
            override fun onComplete() {}
        })
    }

    /** Takes the hub off the account and closes the screen. */
    fun deleteDevice() {
        view.showWaitingDialog()
        subscribeRequest(Observable.fromCallable { DeviceRepository.delete(deviceId) }, object : RequestObserver<Unit>(view) {
            override fun onResult(result: Unit) = (context as Activity).finish()
        })
    }

    /** Renames the hub on the cloud; blocks, and throws when the cloud refuses. */
    fun modifyDeviceName(name: String): BaseRespV3 = DeviceApiHolder.userDeviceApi.updateName(deviceId, name).execute().body()!!

    /** Runs the request in the background and gives its outcome on the main thread, until the screen goes. */
    fun <T> subscribeRequest(observable: Observable<T>, observer: Observer<in T>) {
        observable.subscribeOn(BackgroundSchedulers.backgroundScheduler).observeOn(UiSchedulers.main())
            .doOnSubscribe { view.addDisposable(it) }.subscribe(observer)
    }

    private companion object {
        /** The rows in order, each with the capability that it needs. */
        val ROWS = listOf(1 to null, 2 to "card", 7 to null, 5 to null, 6 to null, 8 to "wifi", 11 to "wifi", 14 to "wired",
            10 to "mobileNet", 17 to "mobileNet", 12 to null, 13 to null, 15 to null, 16 to "email", 18 to "ftp", 19 to "upnp",
            20 to "intercom", 28 to "ipc", 29 to "video", 21 to "projectMaintain", 22 to null, 23 to null, 25 to null, 24 to null,
            26 to null, 30 to null)
        val ACTIONS = setOf(7, 8, 21, 30)
    }
}

/** Hubs on the V2 protocol report their capabilities at another path. */
class Axiom2SettingPresenterV2(context: Context, view: Axiom2SettingContract.SettingView) : Axiom2SettingPresenter(context, view) {
    override val capabilityPath = "/ISAPI/SecurityCP/capabilities/v2?format=json"
}
