/*
 * Request body for name and sex; birthday and faceUrl take fixed defaults when omitted.
 */
package com.dorritro.btmobile.lib.bean.request

data class RequestUpdateUserInfoBody(
    val birthday: String = "1970-01-01",
    val faceUrl: String = "http://www.vendor.example",
    val name: String,
    val sex: String,
)
