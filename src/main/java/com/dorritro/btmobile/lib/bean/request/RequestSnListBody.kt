/*
 * Request body for a serial-number list query; only platform id and softTypeList have defaults.
 */
package com.dorritro.btmobile.lib.bean.request

import androidx.annotation.Keep

@Keep
data class RequestSnListBody(
    val sn: String,
    val queryTime: String,
    val downloadPlatformId: String = "2", //客户端传2
    val downloadLanguageId: String,
    val softTypeList: List<Int> = listOf(1)
)
