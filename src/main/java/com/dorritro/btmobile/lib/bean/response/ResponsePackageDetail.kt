/*
 * Pairs a list of OtherExplain entries with one SoftConfig.
 */
package com.dorritro.btmobile.lib.bean.response

data class ResponsePackageDetail(
    val otherExplain: List<OtherExplain>,
    val softConfig: SoftConfig
)
