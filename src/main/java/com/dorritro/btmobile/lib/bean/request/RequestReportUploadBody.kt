package com.dorritro.btmobile.lib.bean.request

/**
 * 测试报告上传
 */
data class RequestReportUploadBody(
    /**
     * sn
     */
    val sn: String,
    /**
     * 测试数据
     */
    val testInfo: String,
    /**
     * 测试时间
     */
    val testTime: String,
    val modelId: Int = 150
)
