package unnamed

import com.hikvision.hikconnect.axiom2.http.bean.RemotePermission

/**
 * The hub whose settings are open: the program sets deviceId before it opens them; the screen
 * and its presenter fill in the rest (version, web config, the device user signed in).
 */
class AppSession private constructor() {
    var deviceId: String = ""
    var deviceVersion: String? = null
    var useWebConfig = false
    var username: String? = null
    var isOperator = false
    var isApReconfig = false
    var remotePermission: RemotePermission? = null

    /** Hubs of firmware version 2 speak the V2 protocol. */
    fun isV2Protocol() = deviceVersion?.startsWith("V2") == true

    companion object {
        private val instance = AppSession()

        @JvmStatic
        fun getInstance() = instance
    }
}
