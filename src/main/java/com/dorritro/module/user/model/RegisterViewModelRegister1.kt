/*
 * Registers by email: it encrypts the password with AESUtils, stores the address under "username"
 * in SPUtils, then posts the repository result to registerLiveData.
 */
package com.dorritro.module.user.model

import android.util.Log

import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.utils.AESUtils
import com.dorritro.btmobile.lib.bean.base.Resp

/**
 * Called from register, username receives the email and email receives the verification code, in
 * that order.
 */
class RegisterViewModelRegister1(private val rawPassword: String, private val username: String, private val viewModel: RegisterViewModel, private val email: String) {

    suspend operator fun invoke() {
        Log.w("123", "开始注册")
        val password = AESUtils.encrypt(rawPassword)
        SPUtils.getInstance().put("username", username)
        viewModel.registerLiveData.setValue(viewModel.userRepository.request { viewModel.userRepository.register(username, email, password, password) as Resp<Any?> })
    }
}
