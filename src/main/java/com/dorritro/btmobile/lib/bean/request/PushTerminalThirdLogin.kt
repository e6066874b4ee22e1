/*
 * Bundles the imei and mac strings into one immutable value.
 */
package com.dorritro.btmobile.lib.bean.request

data class PushTerminalThirdLogin(
    val imei:String,
    val mac:String
)
