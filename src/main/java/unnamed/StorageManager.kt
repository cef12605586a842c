package unnamed

import com.hikvision.hikconnect.network.restful.exception.BaseException
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.IsapiResp

/** A disk of a device: sizes in MB, and its status as the device tells it (ok, unformatted, formatting…). */
class StorageInfo : IsapiResp() {
    var capacity = 0L
    var freeSpace = 0L
    var status: String? = null
}

/** Reads a device's storage through the cloud's device pass-through (ISAPI). */
object StorageManager {
    @JvmStatic
    fun getInstance() = this

    /** The disk numbered [option] of the device with the serial [key]; the cloud's or the device's refusal is thrown with its code. */
    @Throws(BaseException::class)
    fun queryStorageInfo(key: String?, option: Int): StorageInfo =
        IsapiClient.call(key.orEmpty(), "GET", "/ISAPI/ContentMgmt/Storage/hdd/$option?format=json", StorageInfo::class.java)
}
