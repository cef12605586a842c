package com.hikvision.hikconnect.sdk.pre.http.bean.device

import com.hikvision.hikconnect.network.bean.BaseResp
import com.hikvision.hikconnect.network.bean.BaseRespV3
import unnamed.DeviceInfo

/** Reply of the transmission API: data is the device's XML answer. */
class TransmissionResp : BaseResp() {
    @JvmField var data: String? = null
}

/** Reply of the device pass-through: data is the device's reply as the cloud relays it (a VirtualResponse). */
class UserDeviceResp : BaseRespV3() {
    @JvmField var data: String? = null
}

/** The account's devices, as the cloud lists them. */
class DeviceListResp : BaseRespV3() {
    @JvmField var devices: List<DeviceInfo>? = null
}
