package com.dorritro.btmobile.lib.bean.tools

/**
 *
 * 分享结果
 *
 */
data class ShareResultBean(
    val code:Int,
    val msg:String,
)
