package com.dorritro.btmobile.lib.bean.request

/**
 * 邮箱注册 参数
 */
data class RequestRegisterEmailEntity1(
    /**
     * 邮箱
     */
    var email: String,
    /**
     * 验证码
     */
    var validateCode: String,
    /**
     * 密码
     */
    var password: String,
    /**
     * 确认密码
     */
    var confirmPassword: String
)
