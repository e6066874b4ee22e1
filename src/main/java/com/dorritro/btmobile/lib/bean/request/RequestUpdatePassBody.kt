/*
 * Request body carrying a new password, its confirmation and a validation code.
 */
package com.dorritro.btmobile.lib.bean.request

data class RequestUpdatePassBody(
    val password: String,
    val confirmPassword: String,
    val validateCode: String,
)
