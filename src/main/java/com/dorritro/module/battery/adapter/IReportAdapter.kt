package com.dorritro.module.battery.adapter

import com.dorritro.btmobile.lib.db.ReportEntity

/**
 * Selection and loading contract for report adapters.
 */
interface IReportAdapter {
    fun unselectAll()

    fun selectAll()

    fun appendReports(list: List<ReportEntity>)

    fun clearSelection()

    fun setReports(list: List<ReportEntity>)

}
