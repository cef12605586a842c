package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.math.BigInteger
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyFactory
import java.security.SecureRandom
import java.security.spec.RSAKeyGenParameterSpec
import java.security.spec.RSAPublicKeySpec
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Stand-in for a device in AP mode, which can't be had here: a loopback HTTP server on a free port
 * that plays the device's side of activation (RSA challenge, AES-encrypted password) and of setting
 * the cloud verification code. The tests and the start command (StartScreen) start it.
 */
class ApDeviceStandIn private constructor(private val server: HttpServer) : AutoCloseable {
    val host: String = server.address.address.hostAddress
    val port: Int = server.address.port
    private var challenge: String? = null
    /**
     * The activation password lives only in this object, so each start() begins with a device that
     * is not activated, whereas a real device keeps its activation across restarts.
     */
    private var password: String? = null

    companion object {
        fun start(): ApDeviceStandIn {
            // Binds to loopback on a port the system picks, whereas a real device in AP mode is
            // reached at its own address on the Wi-Fi network it opens.
            val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
            val device = ApDeviceStandIn(server)
            server.createContext("/ISAPI/") { device.handle(it) }
            server.start()
            return device
        }
    }

    override fun close() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val (code, answer) = synchronized(this) {
            when (exchange.requestURI.path) {
                "/ISAPI/Security/challenge" -> 200 to challenge(body)
                "/ISAPI/System/activate" -> 200 to activate(body)
                "/ISAPI/System/Network/platformAccess" ->
                    if (authorized(exchange)) 200 to verifyCode(body) else 401 to status(4, "badAuthorization")
                else -> 404 to ""
            }
        }
        val bytes = answer.toByteArray()
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** A random AES key as 32 hex chars, encrypted with the key received (hex modulus, e = 65537). */
    private fun challenge(body: String): String {
        val modulus = BigInteger(String(Base64.getDecoder().decode(node(body, "key"))), 16)
        val key = KeyFactory.getInstance("RSA").generatePublic(RSAPublicKeySpec(modulus, RSAKeyGenParameterSpec.F4))
        val text = hex(ByteArray(16).also { SecureRandom().nextBytes(it) })
        challenge = text
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.ENCRYPT_MODE, key) }
        return "<Challenge><key>${Base64.getEncoder().encodeToString(hex(cipher.doFinal(text.toByteArray())).toByteArray())}</key></Challenge>"
    }

    /** AES-ECB with the challenge as key: block 1 = the challenge's first 16 chars, block 2 = the password. */
    private fun activate(body: String): String {
        if (password != null) return status(4, "deviceActivated")
        val text = challenge ?: return status(4, "noChallenge")
        challenge = null
        val cipher = Cipher.getInstance("AES/ECB/NoPadding").apply { init(Cipher.DECRYPT_MODE, SecretKeySpec(unhex(text), "AES")) }
        val plain = cipher.doFinal(unhex(String(Base64.getDecoder().decode(node(body, "password")))))
        if (String(plain, 0, 16) != text.substring(0, 16)) return status(4, "badChallenge")
        val candidate = String(plain, 16, plain.size - 16).trimEnd('\u0000')
        val kinds = listOf("[a-z]", "[A-Z]", "[0-9]", "[^a-zA-Z0-9]").count { Regex(it).containsMatchIn(candidate) }
        if (candidate.length < 8 || kinds < 2) return status(4, "riskPassword")
        password = candidate
        return status(1, "ok")
    }

    private fun authorized(exchange: HttpExchange): Boolean {
        val expected = "Basic " + Base64.getEncoder().encodeToString("admin:${password ?: return false}".toByteArray())
        return exchange.requestHeaders.getFirst("Authorization") == expected
    }

    private fun verifyCode(body: String): String =
        if (node(body, "verificationCode").orEmpty().matches(Regex("[A-Za-z0-9]{6,12}"))) status(1, "ok")
        else status(4, "badVerificationCode")

    private fun node(xml: String, name: String) = Regex("<$name>([^<]*)</$name>").find(xml)?.groupValues?.get(1)

    private fun status(code: Int, sub: String) =
        "<ResponseStatus><statusCode>$code</statusCode><subStatusCode>$sub</subStatusCode></ResponseStatus>"

    private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }

    private fun unhex(text: String) = ByteArray(text.length / 2) { text.substring(2 * it, 2 * it + 2).toInt(16).toByte() }
}
