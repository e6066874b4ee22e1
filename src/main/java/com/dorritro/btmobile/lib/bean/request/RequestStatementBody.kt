/*
 * Immutable request body holding app name, language string and an integer type.
 */
package com.dorritro.btmobile.lib.bean.request

import androidx.annotation.Keep

@Keep
data class RequestStatementBody(
    val appName: String,
    val language:String,
    val type: Int,
)
