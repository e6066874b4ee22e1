package com.dorritro.btmobile.lib.bean.tools

/**
 *
 * 文本与链接
 *
 */
data class TextLinkBean(
    val key:String,
    val link:String,
)
