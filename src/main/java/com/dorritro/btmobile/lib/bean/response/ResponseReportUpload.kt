/*
 * Carries a single testReportId string; no other fields are held.
 */
package com.dorritro.btmobile.lib.bean.response

data class ResponseReportUpload(
    val testReportId: String
)
