/*
 * Pairs a model detail id, defaulting to 0, with a car year string.
 */
package com.dorritro.btmobile.lib.bean.response

data class ResponseBatteryCarYear(
    val carModelDetailId: Int = 0,
    val carYear: String
)
