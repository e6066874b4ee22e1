/*
 * Response body pairing a vehicle's make, model, year, region and engine with a list of Group
 * entries.
 */
package com.dorritro.btmobile.lib.bean.response

data class ResponseGroupListBody(
    val carType: String,
    val engine: String,
    val group: List<Group>,
    val make: String,
    val model: String,
    val region: String,
    val year: String
)
