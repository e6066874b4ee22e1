/*
 * Groups status, username, salt and password, all required with no defaults.
 */
package com.dorritro.btmobile.lib.bean.request

data class RequestFindPwdBody(
    val status: Int,
    val username: String,
    val salt: String,
    val password: String
)
