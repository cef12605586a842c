package unnamed

import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoEx
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import com.ys.devicemgr.DeviceManager

object SimpleCameraPairs {
    /** Pairs the camera with its device from the device store; null without a camera or a known device. */
    fun fromCameraInfo(cameraInfo: CameraInfoEx?): SimpleDeviceCameraPair? {
        val serial = cameraInfo?.deviceSerial ?: return null
        val device = DeviceManager.getDevice(serial).local() ?: return null
        return SimpleDeviceCameraPair(device, cameraInfo)
    }

    /** The camera on this channel of the device with this id, paired with its device; null if there is none. */
    fun forChannel(deviceId: String?, channelNo: Int): SimpleDeviceCameraPair? =
        DeviceManager.getDevice(deviceId.orEmpty()).local()?.getCameraInfoExts()
            ?.mapNotNull { it.cameraInfoEx }?.firstOrNull { it.channelNo == channelNo }?.let(::fromCameraInfo)
}
