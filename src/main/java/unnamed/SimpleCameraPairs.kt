package unnamed

import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoEx
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.ys.devicemgr.DeviceManager

object SimpleCameraPairs {
    /** Pairs the camera with its device from the device store; null without a camera or a known device. */
    fun fromCameraInfo(cameraInfo: CameraInfoEx?): SimpleDeviceCameraPair? {
        val serial = cameraInfo?.deviceSerial ?: return null
        val device = DeviceManager.getDevice(serial).local() as DeviceInfoExt? ?: return null
        return SimpleDeviceCameraPair(device, cameraInfo)
    }
}
