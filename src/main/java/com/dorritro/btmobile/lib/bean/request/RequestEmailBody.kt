/*
 * Pairs an integer status with a username; neither field has a default.
 */
package com.dorritro.btmobile.lib.bean.request

data class RequestEmailBody(
    val status: Int,
    val username: String
)
