package com.dorritro.btmobile.lib.bean.response

/**
 * 用户信息响应体
 */
data class ResponseUserInfo(
    val dorritroId: String = "",
    val email: String = "",
    val userName: String = "",
    //头像地址
    val url: String = ""
)
