package com.dorritro.btmobile.lib.bean.request

/**
 * Wraps a single immutable id string in a data class.
 */
data class RequestMessageReadBody(
    val id: String
)
