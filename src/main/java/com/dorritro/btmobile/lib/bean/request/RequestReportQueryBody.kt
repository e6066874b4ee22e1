package com.dorritro.btmobile.lib.bean.request

/**
 * 测试报告查询
 */
data class RequestReportQueryBody(
    val current: Int,
    val size: Int,
    /**
     * 报告状态
     */
    val status: Int = 1,
    /**
     * 必填
     */
    val sn: String,
    /**
     * 必填
     */
    val testReportId: String,
    val modelId: Int = 150,
    val languageId: Int = 7
)
