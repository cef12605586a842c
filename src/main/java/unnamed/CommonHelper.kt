package unnamed

import android.util.Log

object CommonHelper {
    /** Runs the device pass-through call and gives its reply; message tells a missing one. */
    fun callIsapi(api: UserDeviceApi, deviceSerial: String, apiKey: String, apiData: String, message: String): Any =
        api.isapi(deviceSerial, apiKey, apiData).execute().body() ?: throw NullPointerException(message)

    fun logInfo(message: String, value: String?, tag: String) {
        Log.i(tag, message + value)
    }
}
