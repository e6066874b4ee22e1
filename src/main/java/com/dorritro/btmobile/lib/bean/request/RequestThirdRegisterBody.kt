/*
 * Third-party registration body; unless passed, pwd and repwd default to one identical fixed
 * string.
 */
package com.dorritro.btmobile.lib.bean.request

import androidx.annotation.Keep

@Keep
data class RequestThirdRegisterBody(
    val bindType: Int,
    val code: String,
    val email: String,
    val openid: String,
    val pwd: String = "jON2G8ukP5Nq4LxoxR4VBQ==",
    val repwd: String = "jON2G8ukP5Nq4LxoxR4VBQ=="
)
