package com.hikvision.hikconnect.sdk.util

object ValidateUtil {
    /** A password holds at least two of the kinds letters, digits and other characters; its length is checked by the caller. */
    @JvmStatic
    fun isPasswordValid(pwd: String): Boolean =
        listOf(pwd.any(Char::isLetter), pwd.any(Char::isDigit), pwd.any { !it.isLetterOrDigit() }).count { it } >= 2
}
