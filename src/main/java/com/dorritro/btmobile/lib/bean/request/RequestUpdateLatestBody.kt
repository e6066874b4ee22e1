/*
 * Request body for a latest-update lookup; only sn is required, every integer field has a default.
 */
package com.dorritro.btmobile.lib.bean.request

import androidx.annotation.Keep

@Keep
data class RequestUpdateLatestBody(
    val sn: String,
    val businessId: Int = 0,
    val businessType: Int = 20,
    val productType: Int = 20,
    val isCheckPoint: Int = 0
)
