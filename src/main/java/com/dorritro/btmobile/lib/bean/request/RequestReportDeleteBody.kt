package com.dorritro.btmobile.lib.bean.request

/**
 * 测试报告删除接口
 */
data class RequestReportDeleteBody (
    /**
     * 必填
     * 报告ID数组
     */
    val testReportIds: List<String>,
    val modelId: Int = 150
)
