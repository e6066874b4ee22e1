package com.dorritro.btmobile.lib.bean.request

/**
 * 通过车系获取年款
 */
data class RequestSearchBatteryYearBody(
    /**
     * 车辆类型
     */
    val carType: Int,
    /**
     * 品牌ID
     */
    val brandId: Int,
    /**
     * 车系ID
     */
    val modelId: Int
)
