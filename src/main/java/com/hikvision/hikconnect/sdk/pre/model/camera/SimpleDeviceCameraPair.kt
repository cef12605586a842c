package com.hikvision.hikconnect.sdk.pre.model.camera

import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt

/** A camera together with its device. */
class SimpleDeviceCameraPair(val deviceInfo: DeviceInfoExt?, val cameraInfo: CameraInfoEx?)
