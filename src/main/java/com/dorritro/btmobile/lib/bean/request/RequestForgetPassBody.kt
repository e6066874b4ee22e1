package com.dorritro.btmobile.lib.bean.request

/**
 * ForgetBody
 * ━━━━━━━━━━━━━━━━━━━
 */
data class RequestForgetPassBody(
    val email: String,
    val password: String,
    val confirmPassword: String,
    val validateCode: String
)
