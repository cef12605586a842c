package com.hikvision.hikconnect.sdk.pre.model.device

import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoEx

/** A device of the account, as the device store keeps it, with its cameras. */
class DeviceInfoExt(
    val deviceSerial: String?,
    val deviceName: String?,
    val isOnline: Boolean,
    val deviceSupport: DeviceSupport?,
    private val cameraInfoExts: List<CameraInfoExt>
) {
    fun getCameraInfoExts() = cameraInfoExts
}

/** What a device supports; 1 means supported (supportCloudPlayback: it has the cloud storage service). */
class DeviceSupport(val supportSceneSwitch: Int, val supportCloudPlayback: Int = 0)

class CameraInfoExt(val cameraInfoEx: CameraInfoEx?)
