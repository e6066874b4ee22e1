/*
 * Pairs a bciNo with a languageId; both fields are required strings.
 */
package com.dorritro.btmobile.lib.bean.request

data class RequestBatteryDetailBody(
    val bciNo: String,
    val languageId: String
)
