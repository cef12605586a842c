package com.hikvision.hikconnect.axiom2.setting

import com.hikvision.hikconnect.axiom2.base.BaseView
import unnamed.DeviceInfo
import unnamed.SettingItem

interface Axiom2SettingContract {
    /** What the presenter and its observers show on the hub's settings screen. */
    interface SettingView : BaseView {
        fun showDeviceName(name: String)

        /** 0 disabled, 1 enabled, 3 failed to read (retry), 4 reading. */
        fun updateLineStatus(status: Int)
        fun showOfflinePrompt()
        fun onDeviceInfoRefreshed(deviceInfo: DeviceInfo)
        fun showOptionList(optionList: MutableList<SettingItem>)
        fun tryDeleteDevice(isArm: Boolean)
        fun showForceUpgradeTips(isGuard: Boolean, isInstaller: Boolean, firstInstall: Int)
        fun showDeviceInfo(info: DeviceInfo)
    }
}
