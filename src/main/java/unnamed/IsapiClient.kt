package unnamed

import com.google.gson.Gson
import com.hikvision.hikconnect.network.restful.exception.BaseException
import com.hikvision.hikconnect.sdk.exception.AlarmHostException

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
}
