/*
 * Immutable holder for one battery's details: dimensions and units as strings, amp-hour and CCA
 * ranges, terminal and positive position, promotion cycle and attached file entries.
 */
package com.dorritro.btmobile.lib.bean.response

data class ResponseBatteryCarDetail(
    val assemblePic: String,
    val batteryId: Int,
    val batteryLwh: String,
    val batteryPostTerminal: String,
    val batteryUnit: String,
    val clipBoard: String,
    val fileData: List<FileData>,
    val height: String,
    val length: String,
    val maxAmpHour: String,
    val maxCca: String,
    val minAmpHour: String,
    val minCca: String,
    val positivePosition: Int,
    val promoteCycle: Int,
    val unit: String,
    val volt: String,
    val width: String
)
