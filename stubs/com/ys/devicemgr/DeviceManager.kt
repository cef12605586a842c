/*
 * Stand-in for the device SDK's device store, which the app fills from the account's device list
 * in the cloud. Here load() fills it from JSON, an array of devices (DeviceInfoExt, keyed by
 * serial) with their cameras: the tests pass their own, the start command stubs/devices.json.
 */
package com.ys.devicemgr

import com.google.gson.Gson
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import java.util.concurrent.ConcurrentHashMap

object DeviceManager {
    private val devices = ConcurrentHashMap<String, DeviceInfoExt>()

    fun getDevice(deviceId: String) = DeviceQuery(deviceId)

    fun load(json: String) {
        devices.clear()
        Gson().fromJson(json, Array<DeviceInfoExt>::class.java).forEach { devices[it.deviceSerial.orEmpty()] = it }
    }

    class DeviceQuery(private val deviceId: String) {
        /** The device as kept on this phone; null if the store has none under this id. */
        fun local(): DeviceInfoExt? = devices[deviceId]
    }
}
