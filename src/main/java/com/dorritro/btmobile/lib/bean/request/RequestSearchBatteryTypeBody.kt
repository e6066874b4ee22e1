package com.dorritro.btmobile.lib.bean.request

/**
 * 电池类型查询参数
 */
data class RequestSearchBatteryTypeBody(
    val languageId: Int = 7
)
