/*
 * Sends XML bodies to a device's ISAPI paths over plain HTTP at ip:port, each call blocking on one
 * shared OkHttp client until the whole response arrives. The challenge and activation requests
 * carry no credentials, while the platform-access request adds HTTP Basic authorization built from
 * user and password. A network failure surfaces as an IOException thrown from execute, not as a
 * null result.
 */
package unnamed

import okhttp3.Credentials
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/** ISAPI requests to a device on its own access point (AP mode), at ip:port. */
object ApHttpClient {
    private val client = OkHttpClient()
    private val xmlType = "application/xml".toMediaType()

    fun getChallenge(ip: String, port: Int, publicKey: String): Response? =
        call(ip, port, "POST", "/ISAPI/Security/challenge", "<PublicKey><key>$publicKey</key></PublicKey>")

    fun activate(ip: String, port: Int, password: String): Response? =
        call(ip, port, "PUT", "/ISAPI/System/activate", "<ActivateInfo><password>$password</password></ActivateInfo>")

    /** Sets the device's cloud-platform access (enabled, verification code), as user/password. */
    fun sendVerifyCode(ip: String, port: Int, user: String, password: String, enable: Boolean, verifyCode: String): Response? =
        call(ip, port, "PUT", "/ISAPI/System/Network/platformAccess",
            "<PlatformAccess><enabled>$enable</enabled><verificationCode>$verifyCode</verificationCode></PlatformAccess>",
            Credentials.basic(user, password, Charsets.UTF_8))

    private fun call(ip: String, port: Int, method: String, path: String, xml: String, auth: String? = null): Response {
        val request = Request.Builder().url("http://$ip:$port$path").method(method, xml.toRequestBody(xmlType))
        // Only sendVerifyCode passes auth, so only that request gets an Authorization header.
        auth?.let { request.header("Authorization", it) }
        return client.newCall(request.build()).execute()
    }
}
