/*
 * Holds one report as a flat record of battery, charging and cranking readings, plus creation
 * time, device type, type and user id; values are only stored, with no checks or conversions, so
 * callers supply the units and ranges.
 */
package com.dorritro.btmobile.lib.bean.http

/**
 * As a data class, its equality, hashCode, toString and copy use every constructor property, in
 * declared order.
 */
data class ReportBean(
    val battery_capacity: String,
    val battery_cca: Int,
    val battery_ratings: String,
    val battery_resistance: Float,
    val battery_soc: Int,  //SOC
    val battery_soh: Int,
    val battery_standard: String,
    val battery_test_status: Int,
    val battery_type: Int,
    val battery_vol: Float, //静态电压
    val charging_loaded_vol: Float,  //加载电压
    val charging_noLoad_vol: Float,   //未加载电压
    val charging_ripple: Float,      //纹波
    val charging_test_status: Int,   //充电测试状态
    val cranking_test_status: Int, // 启动测试状态
    val cranking_time: Int,
    val cranking_vol: Float,
    val cranking_min_vol: Float,
    val cranking_voltage_arr: String,
    val charging_voltage_arr: String,
    val cranking_min_index: Int,
    val cranking_start_index: Int,
    val charging_load_index: Int,
    val charging_unload_index: Int,
    val create_time: Long,
    val device_type : Int,
    val type : Int,
    val user_id: String
)
