package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.w2s

/** Asks a device for its video mode (transmission command 18817); it carries no fields. */
class GetVideoModelReq

/** The device's answer to GetVideoModelReq. */
class GetVideoModelResp {
    @JvmField var mode: Int? = null
}
