/*
 * Immutable value holder whose equality, hashing and copy come from the data class; no field
 * accepts null.
 */
package com.dorritro.btmobile.lib.bean.response

data class ResponseUpdateLatest(
    val authorization: String,
    val expiration: Long,
    val size: Int,
    val url: String
)
