/*
 * Immutable request body pairing an openId string with an integer openType.
 */
package com.dorritro.btmobile.lib.bean.request

import androidx.annotation.Keep

@Keep
data class RequestThirdOpenidBody(
    val openId: String,
    val openType:Int
)
