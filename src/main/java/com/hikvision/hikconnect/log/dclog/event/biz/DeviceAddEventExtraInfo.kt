package com.hikvision.hikconnect.log.dclog.event.biz

import com.google.gson.Gson

/** The extra payload of the add-device analytics events. */
class DeviceAddEventExtraInfo(val serial: String?, val deviceModel: String?, val netConfigType: String) {
    override fun toString(): String = Gson().toJson(this)
}
