package com.dorritro.btmobile.lib.bean.request

/**
 * Holds pageIndex and pageSize as immutable integers; no range is checked.
 */
data class RequestMessageListBody(
    val pageIndex: Int,
    val pageSize: Int
)
