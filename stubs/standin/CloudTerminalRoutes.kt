package standin

/** The code that the cloud sent to the account's phone to confirm a new terminal; another one is refused with TERMINAL_CODE_WRONG. */
const val TERMINAL_CODE_SENT = "246810"
const val TERMINAL_CODE_WRONG = 1011

/** A device's disk: its sizes in MB and its status. */
class Disk(val capacity: Long, val used: Long, val status: String)

/**
 * Part of the cloud stand-in (see CloudStandIn): a device's disks, read through the device
 * pass-through (ISAPI GET /ISAPI/ContentMgmt/Storage/hdd/<n>), and the check of the code that
 * confirms a new terminal of the account, used up once it passes.
 */
internal fun CloudStandIn.addStorageAndTerminalRoutes() {
    hubs.getValue("Q00000001").disks[1] = Disk(1_907_729, 476_932, "ok")
    var pendingCode: String? = TERMINAL_CODE_SENT
    route("/api/user/terminal/validate") { call ->
        if (pendingCode == null || call.fields["validateCode"] != pendingCode) return@route v3(TERMINAL_CODE_WRONG)
        pendingCode = null
        v3(200)
    }
}

/** The disk that the request asks for; null for another request or a disk the device lacks. */
internal fun diskIsapi(hub: CloudStandIn.Hub, request: String): Any? {
    val hdd = Regex("GET /ISAPI/ContentMgmt/Storage/hdd/(\\d+)(\\?.*)?").matchEntire(request) ?: return null
    val disk = hub.disks[hdd.groupValues[1].toInt()] ?: return null
    return mapOf("capacity" to disk.capacity, "freeSpace" to disk.capacity - disk.used, "status" to disk.status)
}
