/*
 * genKeyPair makes an RSA key pair and stores the two halves in a map under two private string
 * keys. The other functions read the halves back from such a map, so they expect the map
 * genKeyPair returns. The public key can be exported as Base64 text or as the bare modulus. The
 * private key decrypts data padded with PKCS#1 v1.5.
 */
package com.hikvision.ys.pub.encrypt

import com.hikvision.ezviz.lib.encypt.Base64
import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.security.interfaces.RSAPublicKey
import java.security.spec.RSAKeyGenParameterSpec
import javax.crypto.Cipher

object RSAUtils {
    private const val PUBLIC_KEY = "RSAPublicKey"
    private const val PRIVATE_KEY = "RSAPrivateKey"

    /** A fresh RSA-1024 key pair, e = 65537. */
    @JvmStatic
    fun genKeyPair(): Map<String, Any> {
        val generator = KeyPairGenerator.getInstance("RSA")
        generator.initialize(RSAKeyGenParameterSpec(1024, RSAKeyGenParameterSpec.F4))
        val pair = generator.generateKeyPair()
        return mapOf(PUBLIC_KEY to pair.public, PRIVATE_KEY to pair.private)
    }

    @JvmStatic
    fun getPublicKey(keyMap: Map<String, Any>): String = Base64.encode((keyMap[PUBLIC_KEY] as RSAPublicKey).encoded)

    /** The modulus as unsigned bytes (128 for RSA-1024), without BigInteger's sign byte. */
    @JvmStatic
    fun getPublicKeyBytes(keyMap: Map<String, Any>): ByteArray {
        val modulus = (keyMap[PUBLIC_KEY] as RSAPublicKey).modulus.toByteArray()
        // A 1024-bit modulus has its top bit set, so toByteArray gives 129 bytes with a leading 0.
        // Dropping that byte leaves 128.
        return if (modulus[0].toInt() == 0) modulus.copyOfRange(1, modulus.size) else modulus
    }

    @JvmStatic
    fun getPrivateKey(keyMap: Map<String, Any>): PrivateKey = keyMap[PRIVATE_KEY] as PrivateKey

    /** PKCS#1 v1.5 named explicitly: plain "RSA" means NoPadding on Android. */
    @JvmStatic
    fun decryptByPrivateKey(data: ByteArray, privateKey: PrivateKey): ByteArray {
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.DECRYPT_MODE, privateKey)
        return cipher.doFinal(data)
    }
}
