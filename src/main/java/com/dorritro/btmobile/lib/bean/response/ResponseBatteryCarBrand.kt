/*
 * Response record pairing a numeric car brand detail id with its brand name.
 */
package com.dorritro.btmobile.lib.bean.response

data class ResponseBatteryCarBrand(
    val carBrandDetailId: Int,
    val carBrandName: String,
)
