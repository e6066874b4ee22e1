/*
 * Immutable login result holding token strings, expiry, user id, code and msg.
 */
package com.dorritro.btmobile.lib.bean.response

data class ResponseLogin(
    val access_token: String,
    val refresh_token: String,
    val expires_in: String,
    val user_id: String,
    val code: Int,
    val msg: String
)
