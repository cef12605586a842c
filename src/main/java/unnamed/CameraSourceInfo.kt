package unnamed

import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoEx
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt

/** The camera that a live window plays: its device and its channel. */
class CameraSourceInfo(val deviceInfo: DeviceInfoExt, val channelInfo: CameraInfoEx) {
    companion object {
        /** Null when the pair lacks its device or its camera. */
        fun create(pair: SimpleDeviceCameraPair): CameraSourceInfo? {
            return CameraSourceInfo(pair.deviceInfo ?: return null, pair.cameraInfo ?: return null)
        }
    }
}
