package com.dorritro.btmobile.lib.bean.request

/**
 * 通过类型获取车系
 */
data class RequestSearchBatteryModelBody(
    /**
     * 车辆类型
     */
    val carType: Int,
    /**
     * 品牌ID
     */
    val brandId: Int
)
