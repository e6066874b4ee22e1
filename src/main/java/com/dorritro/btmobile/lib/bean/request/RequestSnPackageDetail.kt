/*
 * Immutable request body pairing a string id with an integer languageId.
 */
package com.dorritro.btmobile.lib.bean.request

import androidx.annotation.Keep

@Keep
data class RequestSnPackageDetail(
    val id:String,
    val languageId:Int
)
