package standin

import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import unnamed.RemoteApiProvider
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the cloud service, a server that commands devices and can't be had here: a small
 * HTTP server on loopback, on a free port, with in-memory state. From a few alarm hubs keyed by
 * serial it answers the device pass-through (ISAPI), the transmission and the subsystem routes.
 * Its sessions expire; the signed-in account's refresh token renews them. One handler per API
 * path prefix: more are added with [route].
 */
class CloudStandIn : AutoCloseable {
    /** An alarm hub: a null video mode, no cards or null repeaters mean that it lacks that part. */
    class Hub(val videoMode: Int?, val subsystemZones: Map<Int, Int>, val maxCards: Int,
              val cardReaders: List<String>, val repeaters: Map<Int, Boolean>?) {
        val setting = HubSetting()
        val disks = mutableMapOf<Int, Disk>()
    }

    /** What a handler sees of a call: its path, and its query and form fields. */
    class Call(val path: String, val fields: Map<String, String>)

    val hubs = mutableMapOf(
        "Q00000001" to Hub(1, mapOf(1 to 32, 2 to 16), 100, listOf("Hall", "Garage"), mapOf(1 to true)),
        "Q00000002" to Hub(2, mapOf(1 to 64, 2 to 8), 50, listOf("Door"), mapOf(1 to true, 2 to false)),
        "Q00000003" to Hub(null, mapOf(1 to 8), 0, emptyList(), null))
    val refreshToken = UUID.randomUUID().toString()
    @Volatile var sessionMillis = 600_000L
    @Volatile var refreshes = 0
    private val sessions = ConcurrentHashMap<String, Long>()
    private val routes = mutableMapOf<String, Pair<Boolean, (Call) -> Map<String, Any?>>>()
    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val url = "http://${server.address.address.hostAddress}:${server.address.port}/"

    init {
        route("/api/user/session/refresh", open = true) { call ->
            if (call.fields["refreshSessionId"] != refreshToken) return@route v3(REFUSED)
            refreshes++
            val id = UUID.randomUUID().toString()
            sessions[id] = System.currentTimeMillis() + sessionMillis
            v3(200) + ("sessionId" to id)
        }
        route("/api/device/isapi") { call ->
            val hub = hubs[call.fields["deviceSerial"]] ?: return@route v3(NO_SUCH_DEVICE)
            v3(200) + ("data" to isapi(hub, call.fields["apiData"].orEmpty()))
        }
        // The cloud names a subsystem "serial-number" and asks that hub for its capabilities.
        route("/api/alarmhub/subsystem/capabilities") { call ->
            val id = call.fields["subsystemId"].orEmpty()
            val hub = hubs[id.substringBeforeLast('-')] ?: return@route v3(NO_SUCH_DEVICE)
            val path = "/ISAPI/SecurityCP/Configuration/subSys/${id.substringAfterLast('-')}/capabilities"
            v3(200) + ("data" to isapi(hub, "GET $path?format=json"))
        }
        route("/api/device/transmission") { call ->
            val hub = hubs[call.fields["deviceSerial"]] ?: return@route v2(NO_SUCH_DEVICE)
            val mode = hub.videoMode
            if (call.fields["cmd"] != "18817" || mode == null) v2(NOT_SUPPORTED)
            else v2(0) + ("data" to "<VideoModel><mode>$mode</mode></VideoModel>")
        }
        addStorageAndTerminalRoutes()
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            val route = routes.entries.firstOrNull { path.startsWith(it.key) }?.value
            val expiry = exchange.requestHeaders.getFirst("sessionId")?.let { sessions[it] } ?: 0
            val fields = fields(exchange.requestURI.rawQuery) + fields(exchange.requestBody.readBytes().decodeToString())
            val (status, reply) = when {
                route == null -> 404 to null
                !route.first && expiry <= System.currentTimeMillis() -> 401 to null
                else -> runCatching { 200 to route.second(Call(path, fields)) }.getOrElse { 500 to null }
            }
            val bytes = reply?.let { gson.toJson(it).toByteArray() } ?: ByteArray(0)
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        accountRoutes()
        hubRoutes()
        server.start()
    }

    /** Adds the handler of one API path prefix; it gives the reply's JSON tree. Unless open, a call needs a live session. */
    fun route(prefix: String, open: Boolean = false, handler: (Call) -> Map<String, Any?>) {
        routes[prefix] = open to handler
    }

    fun expireSessions() = sessions.clear()

    /** Points the app here (the cloud.url setting) with the refresh token of the signed-in account; signing in is not part of this app. */
    fun pointApp() = apply {
        System.setProperty(RemoteApiProvider.CLOUD_URL, url)
        RemoteApiProvider.refreshSessionId = refreshToken
        RemoteApiProvider.sessionId = null
    }

    override fun close() = server.stop(0)

    /** The hub's reply to one ISAPI request, as the cloud relays it: status, headers and JSON body. */
    private fun isapi(hub: Hub, request: String): String {
        val path = request.substringAfter(' ').substringBefore('?')
        val subsystem = Regex("/ISAPI/SecurityCP/Configuration/subSys/(\\d+)/capabilities").matchEntire(path)
        val body: Any? = hubIsapi(hub, request) ?: diskIsapi(hub, request) ?: when {
            !request.startsWith("GET ") -> null
            subsystem != null -> subsystem.groupValues[1].toIntOrNull()?.let { hub.subsystemZones[it] }?.let { mapOf("maxZones" to it) }
            path.startsWith("/ISAPI/SecurityCP/Configuration/card") && hub.maxCards == 0 -> null
            path == "/ISAPI/SecurityCP/Configuration/card/capabilities" -> mapOf("maxCards" to hub.maxCards)
            path == "/ISAPI/SecurityCP/Configuration/cardReader" -> mapOf("cardReaders" to hub.cardReaders)
            path == "/ISAPI/SecurityCP/status/repeaterStatus" ->
                hub.repeaters?.let { mapOf("repeaters" to it.map { (id, online) -> mapOf("id" to id, "online" to online) }) }
            else -> null
        }
        val failure = mapOf("statusCode" to 4, "statusString" to "Invalid Operation", "subStatusCode" to "notSupport", "errorCode" to NOT_SUPPORTED)
        return gson.toJson(mapOf("status" to if (body == null) 403 else 200, "body" to gson.toJson(body ?: failure),
            "headers" to listOf(listOf("Content-Type", "application/json"))))
    }

    private fun fields(text: String?) = text.orEmpty().split('&').filter { '=' in it }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
    }

    internal fun v2(code: Int): Map<String, Any?> = mapOf("resultCode" to code, "resultDes" to if (code == 0) "ok" else "error $code")

    internal fun v3(code: Int): Map<String, Any?> = mapOf("meta" to mapOf("code" to code, "message" to if (code == 200) "ok" else "error $code"))

    companion object {
        const val REFUSED = 1001
        const val NO_SUCH_DEVICE = 2001
        const val NOT_SUPPORTED = 2002
    }
}
