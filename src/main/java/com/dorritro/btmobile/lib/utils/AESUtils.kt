/*
 * Encrypts a string with AES/CBC/PKCS5 under a fixed key and returns the ciphertext as single-line
 * Base64; an empty input or any exception yields an empty string.
 */
package com.dorritro.btmobile.lib.utils

import android.util.Base64
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * 功能：AES加密工具类
 */
object AESUtils {

    fun encrypt(str: String): String {
        val data = str.toByteArray()
        val k = "YOUR_AES_KEY_16B".toByteArray()
        var result: ByteArray? = null
        if (data != null && data.isNotEmpty() && k != null && k.isNotEmpty()) {
            try {
                val sKeySpec = SecretKeySpec(k, "AES")
                val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                // 密钥同时用作IV
                if (k.isEmpty()) {
                    cipher.init(Cipher.ENCRYPT_MODE, sKeySpec)
                } else {
                    // AES needs a 16-byte IV, so this init succeeds only when the key bytes are 16
                    // long; otherwise it throws, the catch logs it, result stays null and the
                    // method returns "".
                    cipher.init(Cipher.ENCRYPT_MODE, sKeySpec, IvParameterSpec(k))
                }
                // Padding rounds up to whole 16-byte blocks: 5 input bytes give 16 ciphertext
                // bytes, which become 24 Base64 characters.
                result = cipher.doFinal(data)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        val encode = if (result == null || result.isEmpty()) ByteArray(0) else Base64.encode(result, Base64.NO_WRAP)
        var str1 = ""
        if (encode != null) {
            try {
                str1 = String(encode, Charset.forName("UTF-8"))
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
                str1 = String(encode)
            }
        }
        return str1
    }
}
