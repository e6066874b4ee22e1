/*
 * One test report row; testReportStatus is the only numeric field.
 */
package com.dorritro.btmobile.lib.bean.response

data class ResponseReportData(
    val sn: String,
    val testInfo: String,
    val testReportId: String,
    val testReportStatus: Int,
    val testTime: String,
    val uploadTime: String
)
