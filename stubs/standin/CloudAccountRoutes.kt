package standin

import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.imageio.ImageIO

/** Addresses that already have an account at the cloud stand-in. */
val REGISTERED_ACCOUNTS = setOf("taken@example.com")

/**
 * The cloud stand-in's account routes (sign-in is a service that is not rebuilt): registration
 * codes (V2) and the image captcha that guards them for a suspicious address, one whose name has
 * more digits than letters (V3). Answers follow the request: a registered address gives 1006
 * (email used), the 6th request for an address 1041 (limit), a suspicious one 1141 (captcha
 * needed), and text that is not the last captcha shown for the address 1101.
 */
internal fun CloudStandIn.accountRoutes() {
    val requests = ConcurrentHashMap<String, Int>()
    val images = ConcurrentHashMap<String, Int>()
    val captchas = ConcurrentHashMap<String, String>()
    route("/api/user/register/vercode", open = true) { call ->
        val account = call.fields["account"].orEmpty()
        val name = account.substringBefore('@')
        when {
            account in REGISTERED_ACCOUNTS -> v2(1006)
            requests.merge(account, 1, Int::plus)!! > 5 -> v2(1041)
            name.count(Char::isDigit) > name.count(Char::isLetter) -> v2(1141)
            else -> v2(0) + ("contact" to contact(account))
        }
    }
    route("/api/v3/captcha", open = true) { call ->
        val account = call.fields["account"].orEmpty()
        val text = captchaText(account, images.merge(account, 1, Int::plus)!!)
        captchas[account] = text
        v3(200) + ("image" to png(text))
    }
    route("/api/v3/users/vercode", open = true) { call ->
        val account = call.fields["account"].orEmpty()
        when {
            captchas.remove(account)?.equals(call.fields["imageCode"], ignoreCase = true) != true -> v3(1101)
            account in REGISTERED_ACCOUNTS -> v3(1006)
            else -> v3(200) + ("smsToken" to UUID.randomUUID().toString()) + ("contact" to contact(account))
        }
    }
}

/** The text of the n-th captcha shown for an account: five letters or digits. */
fun captchaText(account: String, n: Int): String =
    ((account + n).hashCode() * 2654435761L shr 16 and 0xffffffL).toString(36).padStart(5, '0').uppercase()

private fun contact(account: String) = mapOf("type" to "EMAIL", "fuzzyContact" to account.take(1) + "***@" + account.substringAfter('@'))

private fun png(text: String): String {
    val image = BufferedImage(150, 50, BufferedImage.TYPE_INT_RGB)
    val graphics = image.createGraphics()
    graphics.color = Color.WHITE
    graphics.fillRect(0, 0, 150, 50)
    graphics.color = Color.BLACK
    graphics.font = Font(Font.MONOSPACED, Font.BOLD, 28)
    graphics.drawString(text, 12, 36)
    return Base64.getEncoder().encodeToString(ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray())
}
