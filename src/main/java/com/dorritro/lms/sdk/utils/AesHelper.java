package com.dorritro.lms.sdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 登录密码加密，与服务器约定：AES/CBC/PKCS5Padding，密钥同时用作 IV，结果 Base64 (NO_WRAP)
 *
 * The key is a placeholder, the same as the app's AESUtils; the server must use the same one.
 */
public class AesHelper {

    private static final String KEY = "YOUR_AES_KEY_16B";

    public static String encryptPass(String pass) {
        if (pass == null || pass.isEmpty()) {
            return "";
        }
        try {
            byte[] k = KEY.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
            byte[] result = cipher.doFinal(pass.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            TLog.e("bcf", "密码加密失败: " + e.getMessage());
            return "";
        }
    }
}
