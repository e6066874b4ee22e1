/*
 * Holds a product type and a language as an immutable pair of strings.
 */
package com.dorritro.btmobile.lib.bean.request

data class RequestLastVersionBody(
    val productType: String,
    val language: String
)
