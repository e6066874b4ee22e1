/*
 * Pairs a car model's detail id with its display name.
 */
package com.dorritro.btmobile.lib.bean.response

data class ResponseBatteryCarModel(
    val carModelDetailId: Int,
    val carModelName: String
)
