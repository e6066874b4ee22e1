package com.dorritro.btmobile.lib.bean.request

/**
 * 通过类型查电池品牌
 */
data class RequestSearchBatteryBrandBody(
    /**
     * 车辆类型
     */
    val carType: Int
)
