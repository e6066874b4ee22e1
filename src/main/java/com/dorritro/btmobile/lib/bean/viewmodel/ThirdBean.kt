package com.dorritro.btmobile.lib.bean.viewmodel

/**
 *
 * 第三方登录状态
 *
 */
data class ThirdBean(
    val action:Int,
    val openid:String,
    val openType:Int,
    val pass:String,
)
