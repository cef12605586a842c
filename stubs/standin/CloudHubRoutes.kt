package standin

/**
 * The cloud stand-in's part for the alarm hub's settings: the account's device list, renaming,
 * checking a hub's verification code and deleting it; and, through the device pass-through, a
 * hub's subsystem arming, capabilities, line status, signed-in device user and reboot. Each
 * hub's part of that state is its [HubSetting], in memory.
 */
class HubSetting(var name: String = "", var version: String = "V1.4.0", var online: Boolean = true,
                 val armed: MutableSet<Int> = mutableSetOf(), var lineEnabled: Boolean? = true,
                 val features: MutableSet<String> = mutableSetOf("wifi", "wired", "email", "ftp", "upnp", "systemOption"),
                 var userName: String = "admin", var userLevel: String = "Administrator",
                 val verifyCode: String = "ABCDEF", var reboots: Int = 0, var hasNewVersion: Boolean = false)

internal fun CloudStandIn.hubRoutes() {
    hubs.forEach { (serial, hub) -> hub.setting.name = "Hub ${serial.last()}"; if (hub.maxCards > 0) hub.setting.features += "card" }
    hubs.getValue("Q00000002").setting.apply { version = "V2.0.1"; armed += 1 }
    hubs.getValue("Q00000003").setting.online = false
    route("/api/device/list") {
        v3(200) + ("devices" to hubs.map { (serial, hub) ->
            mapOf("deviceSerial" to serial, "deviceName" to hub.setting.name, "model" to "AH-96", "version" to hub.setting.version,
                "isOnline" to hub.setting.online, "hasNewVersion" to hub.setting.hasNewVersion)
        })
    }
    route("/api/device/updateName") { call ->
        val setting = hubs[call.fields["deviceSerial"]]?.setting ?: return@route v3(CloudStandIn.NO_SUCH_DEVICE)
        setting.name = call.fields["deviceName"].orEmpty()
        v3(200)
    }
    route("/api/device/verifyCode") { call ->
        val setting = hubs[call.fields["deviceSerial"]]?.setting ?: return@route v3(CloudStandIn.NO_SUCH_DEVICE)
        v3(if (call.fields["code"] == setting.verifyCode) 200 else CloudStandIn.REFUSED)
    }
    route("/api/device/delete") { call -> v3(if (hubs.remove(call.fields["deviceSerial"]) == null) CloudStandIn.NO_SUCH_DEVICE else 200) }
}

/** An online hub's answer to the settings' ISAPI requests; null for the others. */
internal fun hubIsapi(hub: CloudStandIn.Hub, request: String): Any? {
    val setting = hub.setting
    val path = request.substringAfter(' ').substringBefore('?')
    return when {
        !setting.online -> null
        request.startsWith("PUT /ISAPI/System/reboot") -> mapOf("statusCode" to 1).also { setting.reboots++ }
        !request.startsWith("GET ") -> null
        path == "/ISAPI/SecurityCP/status/subSystems" ->
            mapOf("subSysList" to hub.subsystemZones.keys.map { mapOf("id" to it, "armed" to (it in setting.armed)) })
        path.startsWith("/ISAPI/SecurityCP/capabilities") -> mapOf("features" to setting.features)
        path == "/ISAPI/SecurityCP/Configuration/lineSwitch" -> setting.lineEnabled?.let { mapOf("enabled" to it) }
        path == "/ISAPI/Security/userInfo" -> mapOf("userId" to 1, "userName" to setting.userName, "userLevel" to setting.userLevel)
        else -> null
    }
}
