/*
 * Abstract base for report list adapters: it leaves the IReportAdapter methods to subclasses and
 * adds a ReportEntity map and an optional listener that takes a count and two flags.
 */
package com.dorritro.module.battery.adapter

import androidx.recyclerview.widget.RecyclerView
import com.dorritro.btmobile.lib.db.ReportEntity

abstract class AReportAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), IReportAdapter {
    open val reportMap: HashMap<Long, ReportEntity> = HashMap()

    open var itemClickListener: ItemOnClickListener? = null

    interface ItemOnClickListener {
        fun onItemSelected(count: Int, isAll: Boolean, ignoreCount: Boolean)
    }
}
