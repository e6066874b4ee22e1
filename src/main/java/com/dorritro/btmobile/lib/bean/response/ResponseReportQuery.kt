/*
 * Holds ResponseReportData records in a mutable ArrayList beside current, size and total.
 */
package com.dorritro.btmobile.lib.bean.response

import java.util.ArrayList

data class ResponseReportQuery(
    val current: Int,
    val size: Int,
    val total: Int,
    val records: ArrayList<ResponseReportData>
)
