/*
 * Stores user credentials and profile fields in preferences. The password goes into an encrypted
 * preferences file keyed by a master key from the Android keystore. The remember-password flag,
 * token, nickname and username use plain SPUtils storage. The encrypted store is rebuilt on every
 * access of its property, and the password setter and getter fall back to plain storage when
 * building it throws.
 */
package com.dorritro.btmobile.lib.common

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

import com.blankj.utilcode.util.SPUtils
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.app.BaseApplication

object SharedManager {


    /**
     * This property has no backing field, so every read builds the master key and calls
     * EncryptedSharedPreferences.create again. setPassword and getPassword each pay that cost once
     * per call.
     */
    val encryptedSharedPreferences: SharedPreferences
        get() {

            val application = BaseApplication.instance
            val applicationContext: Context = application.applicationContext

            val mainKey: MasterKey
            // On API 23 and later, an explicit spec asks for a 256-bit key under the default
            // alias, usable for both encryption and decryption in GCM mode with no padding, which
            // is the padding Keystore accepts for GCM.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //API23获取MasterKey
                val keyGenParameterSpec = KeyGenParameterSpec.Builder(
                        MasterKey.DEFAULT_MASTER_KEY_ALIAS,
                        KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .setKeySize(256)
                        .build()
                mainKey = MasterKey.Builder(applicationContext).setKeyGenParameterSpec(keyGenParameterSpec).build()
            } else {
                mainKey = MasterKey.Builder(applicationContext, MasterKey.DEFAULT_MASTER_KEY_ALIAS).build()
            }

            //创建SharedPreferences
            var sharedPreferences: SharedPreferences = EncryptedSharedPreferences.create(
                    applicationContext,
                    //文件名
                    "security_shared",
                    //MasterKey
                    mainKey,
                    //加密方案
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )

            return sharedPreferences

        }

    fun setPassword(password: String) {
            // If the encrypted store fails, the password goes to plain SPUtils instead. The getter
            // falls back the same way, so a value written by one path is read back only if the
            // same path is taken again. A write to the encrypted store clears any plain copy.
            try {
                val sharedPreferences = encryptedSharedPreferences
                sharedPreferences.edit().putString("password", password).apply()
                SPUtils.getInstance().remove("password", false)
            } catch (e: Exception) {
                XLog.w("getEncryptedSharedPreferences error: ${e.message}")
                SPUtils.getInstance().put("password", password, false)
            }

        }

    fun getPassword(): String {
            try {
                val sharedPreferences = encryptedSharedPreferences
                // toString turns the nullable result of getString into the non-null String this
                // function returns.
                return sharedPreferences.getString("password", "").toString()
            } catch (e: Exception) {
                XLog.w("getEncryptedSharedPreferences error: ${e.message}")
                return SPUtils.getInstance().getString("password", "")
            }
        }


    /**
     * This object only reads the flag; none of its functions writes it.
     */
    fun isRememberPassword(): Boolean =
        SPUtils.getInstance().getBoolean("remember_password", false)



    /**
     * Passing false as the last SPUtils argument saves with apply rather than commit, so the write
     * finishes asynchronously.
     */
    fun setToken(token:String){
        SPUtils.getInstance().put("token",token,false)
    }

    fun setNickname(nickName:String){
        SPUtils.getInstance().put("nickname",nickName,false)
    }

    fun getUsername(): String =
        SPUtils.getInstance().getString("username", "")

}
