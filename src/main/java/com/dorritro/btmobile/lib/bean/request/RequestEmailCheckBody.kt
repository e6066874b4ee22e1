/*
 * Holds sendType, phone and chptcha, all required with no defaults.
 */
package com.dorritro.btmobile.lib.bean.request

data class RequestEmailCheckBody(
    val sendType: Int,
    val phone: String,
    val chptcha: String
)
