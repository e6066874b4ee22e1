/*
 * Request body pairing a terminal's imei and mac strings, both required.
 */
package com.dorritro.btmobile.lib.bean.request

data class UserTerminalThirdLogin(
    val imei: String,
    val mac: String
)
