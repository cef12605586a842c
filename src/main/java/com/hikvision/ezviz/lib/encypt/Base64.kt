package com.hikvision.ezviz.lib.encypt

/** Standard Base64 without line breaks (the text goes into XML). */
object Base64 {
    @JvmStatic
    fun encode(data: ByteArray): String = android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP)

    @JvmStatic
    fun decode(text: String): ByteArray? = android.util.Base64.decode(text, android.util.Base64.DEFAULT)
}
