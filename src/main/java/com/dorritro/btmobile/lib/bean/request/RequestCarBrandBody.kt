/*
 * Groups carType, make, model and year; all four are required strings.
 */
package com.dorritro.btmobile.lib.bean.request

data class RequestCarBrandBody(
    val carType: String,
    val make: String,
    val model: String,
    val year: String
)
