package unnamed

import android.util.Log
import com.hikvision.hikconnect.sdk.pre.http.bean.device.UserDeviceResp

object CommonHelper {
    /** Runs the device pass-through call and gives its reply; message tells a missing one. */
    fun callIsapi(api: UserDeviceApi, deviceSerial: String, apiKey: String, apiData: String, message: String): UserDeviceResp =
        api.isapi(deviceSerial, apiKey, apiData).execute().body() ?: throw NullPointerException(message)

    fun logInfo(message: String, value: String?, tag: String) {
        Log.i(tag, message + value)
    }
}
