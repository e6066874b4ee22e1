package com.dorritro.btmobile.lib.bean.response

/**
 * 电池详情响应体
 */
data class ResponseBatteryDetail(
    val ampHour: String,
    val cells: String,
    val coldCrankingPerformanceAmps: String,
    val inchesH: String,
    val inchesL: String,
    val inchesW: String,
    val millimetersH: String,
    val millimetersL: String,
    val millimetersW: String,
    val picture1_Name: String,
    val picture1_Url: String,
    val picture2_Name: String,
    val picture2_Url: String,
    val picture3_Name: String,
    val picture3_Url: String,
    val picture4_Name: String,
    val picture4_Url: String,
    val postTerminal: String,
    val remarks: String,
    val volts: String
)
