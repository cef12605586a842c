package com.hikvision.ys.pub.encrypt

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AESUtils {
    /** Encrypts with the given transformation; CBC starts from an all-zero IV, as the device expects. */
    @JvmStatic
    fun encrypt(key: ByteArray, data: ByteArray, transformation: String): ByteArray {
        val cipher = Cipher.getInstance(transformation)
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(ByteArray(16)))
        return cipher.doFinal(data)
    }
}
