package standin

import com.google.gson.Gson

/** The code that the cloud sent to the account's phone to confirm a new terminal; another one is refused with TERMINAL_CODE_WRONG. */
const val TERMINAL_CODE_SENT = "246810"
const val TERMINAL_CODE_WRONG = 1011

/**
 * Part of the cloud stand-in (see CloudStandIn): a device's disks, read through the device
 * pass-through (ISAPI GET /ISAPI/ContentMgmt/Storage/hdd/<n>), and the check of the code that
 * confirms a new terminal of the account, used up once it passes. Other ISAPI requests go on to
 * the hubs' handler.
 */
internal fun CloudStandIn.addStorageAndTerminalRoutes() {
    class Disk(val capacity: Long, val used: Long, val status: String)
    val disks = mapOf("Q00000001" to mapOf(1 to Disk(1_907_729, 476_932, "ok")))
    val relay = routes.getValue("/api/device/isapi").second
    route("/api/device/isapi") { call ->
        val hdd = Regex("GET /ISAPI/ContentMgmt/Storage/hdd/(\\d+)(\\?.*)?").matchEntire(call.fields["apiData"].orEmpty())
        val disk = hdd?.groupValues?.get(1)?.toIntOrNull()?.let { disks[call.fields["deviceSerial"]]?.get(it) } ?: return@route relay(call)
        val body = mapOf("capacity" to disk.capacity, "freeSpace" to disk.capacity - disk.used, "status" to disk.status)
        v3(200) + ("data" to Gson().toJson(mapOf("status" to 200, "body" to Gson().toJson(body))))
    }
    var pendingCode: String? = TERMINAL_CODE_SENT
    route("/api/user/terminal/validate") { call ->
        if (pendingCode == null || call.fields["validateCode"] != pendingCode) return@route v3(TERMINAL_CODE_WRONG)
        pendingCode = null
        v3(200)
    }
}
