package com.dorritro.btmobile.lib.bean.request

/**
 * 通过ID查电瓶参数与配表
 */
data class RequestSearchBatteryListBody(
    /**
     * 产商ID
     */
    val carCategoryDetailId: Int,
    /**
     * 品牌ID
     */
    val carBrandDetailId: Int,
    /**
     * 车系ID
     */
    val carModelDetailId: Int,
    /**
     * 年份
     */
    val carYear: String
)
