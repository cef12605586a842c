package unnamed

import com.google.gson.Gson
import com.hikvision.hikconnect.network.restful.exception.BaseException
import com.hikvision.hikconnect.sdk.exception.AlarmHostException
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.IsapiResp

/** Writes the ISAPI request that the cloud relays to a device, and reads the device's reply. */
object IsapiClient {
    class Result(val exception: BaseException?, val data: String?)

    private val gson = Gson()

    fun request(method: String, path: String) = "$method $path"

    /** The cloud relays the reply as a VirtualResponse; its body, whatever its status, is the ISAPI JSON. */
    fun parseResult(data: String?): Result {
        val reply = parseBody(data, VirtualResponse::class.java)
        return Result(if (reply == null) AlarmHostException(-1) else null, reply?.body)
    }

    /** The bean that the JSON maps to, or null when it is empty or does not map. */
    fun <T> parseBody(json: String?, cls: Class<T>): T? = runCatching { gson.fromJson(json, cls) }.getOrNull()

    /** The device's reply as the bean; a reply that is missing, does not map or has a status other than 1 throws. */
    fun <T : IsapiResp> parse(data: String?, cls: Class<T>): T {
        val info = parseResult(data)
        info.exception?.let { throw it }
        val result = parseBody(info.data, cls) ?: throw AlarmHostException(-1)
        if (result.statusCode != 1) throw AlarmHostException(result.subStatusCode, result.errorCode)
        return result
    }

    /** Sends one request to the device through the cloud and gives its reply as the bean (see [parse]). */
    fun <T : IsapiResp> call(deviceSerial: String, method: String, path: String, cls: Class<T>): T {
        val resp = CommonHelper.callIsapi(DeviceApiHolder.userDeviceApi, deviceSerial, "", request(method, path), "isapi $path")
        return parse(resp.data, cls)
    }
}
