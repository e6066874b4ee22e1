/*
 * Shows saved ReportEntity rows in a RecyclerView with two row layouts, and tracks which rows are
 * selected in reportMap, keyed by create_time. getItemViewType sends type 4 to the system layout
 * and every other type to the battery layout, and onCreateViewHolder inflates the holder that
 * matches. onBindViewHolder then fills that holder, formats the report time from stored
 * preferences, and wires the checkbox and row click listeners. Each method that changes the list
 * or the selection also clears or rebuilds reportMap before calling notifyDataSetChanged, so
 * checkbox state is redrawn for every row.
 */
package com.dorritro.module.battery.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import app.battery.adapter.click.ReportDetailClickListener
import app.battery.adapter.click.ReportDetailClickListener2
import app.battery.adapter.click.ReportSelectClickListener

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.db.ReportEntity
import com.dorritro.module.battery.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * reportList is changed in place and not copied, so the caller's ArrayList sees every add, remove
 * and clear made here.
 */
class ReportAdapter(val context: Context, var reportList: ArrayList<ReportEntity>) :
    AReportAdapter() {

    override fun unselectAll() {
        reportMap.clear()
        notifyDataSetChanged()
    }

    /**
     * Rebuilds the selection from the current list. Two reports with the same create_time share
     * one key, so the later one in the list is the one kept.
     */
    override fun selectAll() {
        reportMap.clear()
        for (entity in reportList) {
            reportMap.put(entity.create_time, entity)
        }
        notifyDataSetChanged()
    }

    /**
     * New rows go on the end of the list, but the selection is still dropped, so no checkbox stays
     * ticked after a page is appended.
     */
    override fun appendReports(datas: List<ReportEntity>) {
        reportMap.clear()
        reportList.addAll(datas)
        notifyDataSetChanged()
    }

    /**
     * Deletes every selected report from the list, then empties the selection. If nothing is
     * selected, only the redraw happens.
     */
    override fun clearSelection() {
        for ((key, value) in reportMap) {
            reportList.remove(value)
        }
        reportMap.clear()
        notifyDataSetChanged()
    }

    /**
     * The selection is cleared before the list is replaced, because its keys would otherwise point
     * at rows that are no longer shown.
     */
    override fun setReports(datas: List<ReportEntity>) {
        reportMap.clear()
        reportList.clear()
        reportList.addAll(datas)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return reportList.size
    }

    /**
     * Type 4 gets view type 2, which onCreateViewHolder inflates as the system layout. Every other
     * type, including unknown ones, gets 1 and the battery layout.
     */
    override fun getItemViewType(position: Int): Int {
        val reportEntity = reportList[position];
        return if (reportEntity.type == 4) 2 else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item: ReportEntity = reportList[position]
        // create_time is in seconds and Date takes milliseconds. For example, create_time 60
        // becomes Date(60000), which is 00:01 on the first day of 1970 in UTC.
        val date: Date = Date(item.create_time * 1000L);
        // The date part comes from the "date_format" preference and defaults to "yyyy/MM/dd", with
        // " HH:mm" always added. The format is built again on every bind, so a changed preference
        // shows on the next redraw.
        val format =
            SimpleDateFormat(SPUtils.getInstance().getString("date_format", "yyyy/MM/dd") + " HH:mm")
        // The zone comes from the "show_one" preference and falls back to the device zone id.
        // Java's TimeZone.getTimeZone returns GMT for an id it does not recognise.
        format.timeZone = TimeZone.getTimeZone(
            SPUtils.getInstance()
                .getString("show_one", TimeZone.getDefault().id)
        )
        val dateStr = format.format(date)
        if (holder is BatteryViewHolder) {
            // Every branch below sets both the text and the visibility of all five value and head
            // fields. Holders are recycled, so a row last bound to a cranking report would
            // otherwise keep its hidden fields. Row names use position + 1, so the numbers start
            // at 1 and shift after rows are deleted.
            if (item.type == 1) {
                //电池检测报告
                holder.nameText.text =
                    context.getString(R.string.report_battery_name, position + 1)
                holder.dateText.text = dateStr
                holder.sohText.text = "${item.battery_soh}%"
                holder.socText.text = "${item.battery_soc}%"
                holder.ccaText.text = "${item.battery_cca}${item.battery_standard}"
                holder.volText.text = "${item.battery_vol}V"
                holder.resistanceText.text = "${item.battery_resistance}mΩ"

                holder.sohHeadText.text = context.getString(R.string.report_battery_soh)
                holder.socHeadText.text = context.getString(R.string.report_battery_soc)
                holder.ccaHeadText.text = context.getString(R.string.report_battery_cca)
                holder.volHeadText.text = context.getString(R.string.report_battery_vol)
                holder.resistanceHeadText.text =
                    context.getString(R.string.report_battery_resistance)

                holder.ccaText.visibility = View.VISIBLE
                holder.volText.visibility = View.VISIBLE
                holder.resistanceText.visibility = View.VISIBLE

                holder.ccaHeadText.visibility = View.VISIBLE
                holder.volHeadText.visibility = View.VISIBLE
                holder.resistanceHeadText.visibility = View.VISIBLE

            } else if (item.type == 2) {
                //启动检测
                holder.nameText.text =
                    context.getString(R.string.report_cranking_name, position + 1)
                holder.dateText.text = dateStr
                holder.sohText.text = "${item.cranking_vol}V"
                holder.socText.text = "${item.cranking_time}ms"

                holder.sohHeadText.text = context.getString(R.string.report_cranking_vol)
                holder.socHeadText.text = context.getString(R.string.report_cranking_time)

                holder.ccaHeadText.text = ""
                holder.volHeadText.text = ""
                holder.resistanceHeadText.text =
                    ""

                // INVISIBLE keeps the hidden fields' space in the layout, so cranking rows keep
                // the same height and alignment as battery rows.
                holder.ccaText.visibility = View.INVISIBLE
                holder.volText.visibility = View.INVISIBLE
                holder.resistanceText.visibility = View.INVISIBLE

                holder.ccaHeadText.visibility = View.INVISIBLE
                holder.volHeadText.visibility = View.INVISIBLE
                holder.resistanceHeadText.visibility = View.INVISIBLE
            } else {
                //充电检测报告
                holder.nameText.text =
                    context.getString(R.string.report_charging_name, position + 1)
                holder.dateText.text = dateStr

                // This branch covers type 3 and any other type except 4, since type 4 rows never
                // reach a BatteryViewHolder. Only the first three value fields are used here.
                holder.sohText.text = "${item.charging_loaded_vol}V"
                holder.socText.text = "${item.charging_noLoad_vol}V"
                holder.ccaText.text = "${item.charging_ripple}mV"

                holder.sohHeadText.text = context.getString(R.string.report_charging_load_vol)
                holder.socHeadText.text = context.getString(R.string.report_charging_unload_vol)
                holder.ccaHeadText.text = context.getString(R.string.report_charging_ripple)

                holder.volHeadText.text = ""
                holder.resistanceHeadText.text = ""

                holder.ccaText.visibility = View.VISIBLE
                holder.ccaHeadText.visibility = View.VISIBLE

                holder.volText.visibility = View.INVISIBLE
                holder.resistanceText.visibility = View.INVISIBLE

                holder.volHeadText.visibility = View.INVISIBLE
                holder.resistanceHeadText.visibility = View.INVISIBLE
            } //根据type做区分显示
            val checkBox = holder.checkBox
            val i = item
            // The checkbox state is set again on every bind from reportMap, so a recycled checkbox
            // never shows the selection of the row it showed before.
            bindCheckBox(position, checkBox, i)

            // The listener gets the adapter and the position at bind time. It is replaced on each
            // bind, so the position it holds matches the row currently shown.
            holder.layout.setOnClickListener(ReportDetailClickListener(this, position))
        } else if (holder is SystemViewHolder) {
            holder.nameText.text = context.getString(R.string.report_system_name, position + 1)
            holder.dateText.text = dateStr
            // "--" is shown only when both cca and voltage are zero. For example, cca 0 with
            // voltage 12.6 still shows every battery value, including the 0.
            if (item.battery_cca == 0 && item.battery_vol == 0.0f) {
                holder.batterySohText.text = "--"
                holder.batterySocText.text = "--"
                holder.batteryCcaText.text = "--"
                holder.batteryVolText.text = "--"
                holder.batteryResistanceText.text = "--"
            } else {
                holder.batterySohText.text = "${item.battery_soh}%"
                holder.batterySocText.text = "${item.battery_soc}%"
                holder.batteryCcaText.text = "${item.battery_cca}${item.battery_standard}"
                holder.batteryVolText.text = "${item.battery_vol}V"
                holder.batteryResistanceText.text = "${item.battery_resistance}mΩ"
            }
            // The cranking section follows the same rule: both values must be zero before "--" is
            // shown.
            if (item.cranking_vol == 0.0f && item.cranking_time == 0) {
                holder.crankingVolText.text = "--"
                holder.crankingTimeText.text = "--"
            } else {
                holder.crankingVolText.text = "${item.cranking_vol}V"
                holder.crankingTimeText.text = "${item.cranking_time}ms"
            }
            // The ripple is not part of this test. Zero loaded and no-load voltages hide the
            // ripple as "--" even when the ripple is non-zero.
            if (item.charging_loaded_vol == 0.0f && item.charging_noLoad_vol == 0.0f) {
                holder.chargingLoadVolText.text = "--"
                holder.chargingNoLoadVolText.text = "--"
                holder.chargingRippleText.text = "--"
            } else {
                holder.chargingLoadVolText.text = "${item.charging_loaded_vol}V"
                holder.chargingNoLoadVolText.text = "${item.charging_noLoad_vol}V"
                holder.chargingRippleText.text = "${item.charging_ripple}mV"
            }
            val checkBox = holder.checkBox
            val i = item
            bindCheckBox(position, checkBox, i)

            holder.layout.setOnClickListener(ReportDetailClickListener2(this, position))
        }
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // Only view type 1 gets the battery layout. Any other value, including 2 from
        // getItemViewType, gets the system layout.
        if (viewType == 1) {
            val viewHolder = LayoutInflater.from(context)
                .inflate(R.layout.item_report_battery, group, false)
            holder = BatteryViewHolder(viewHolder)
        } else {
            val viewHolder = LayoutInflater.from(context)
                .inflate(R.layout.item_report_system, group, false)
            holder = SystemViewHolder(viewHolder)
        }
        return holder
    }

    fun openReportDetail(item: ReportEntity) {
        // The route path is chosen by type, and each route gets the whole entity as the "report"
        // parcelable. Type 4 and any unknown type go to the system result route.
        when(item.type) {
            1 -> {
                //电池
                ARouter.getInstance().build("/battery/result")
                    .withParcelable("report", item)
                    .navigation()
            }
            2 -> {
                //启动
                ARouter.getInstance().build("/battery/cranking/result")
                    .withParcelable("report", item)
                    .navigation()
            }
            3 -> {
                //充电
                ARouter.getInstance().build("/battery/charging/result")
                    .withParcelable("report", item)
                    .navigation()
            }
            else -> {
                //系统检测？
                ARouter.getInstance().build("/battery/system/result")
                    .withParcelable("report", item)
                    .navigation()
            }
        }
    }

    fun bindCheckBox(
        position: Int, mCheckbox: CheckBox,
        item: ReportEntity
    ) {
        val index = item.create_time
        mCheckbox.tag = index
        // The tag and the map key are both create_time, so the checked state follows the report
        // itself rather than its position.
        mCheckbox.isChecked = reportMap.containsKey(index)
        mCheckbox.setOnClickListener(
            ReportSelectClickListener(
                this@ReportAdapter,
                index,
                item,
                position
            )
        )
    }

    /**
     * The view lookups run once when the holder is created, and binds only reuse these references.
     * layout is found as a ConstraintLayout but stored as a plain View, since only a click
     * listener is set on it.
     */
    inner class BatteryViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        var layout: View = root.findViewById<ConstraintLayout>(R.id.item_report_battery_lay)
        var checkBox: CheckBox = root.findViewById(R.id.item_report_battery_check)
        var nameText: TextView = root.findViewById(R.id.item_report_battery_name)
        var dateText: TextView = root.findViewById(R.id.item_report_battery_date)

        var sohText: TextView = root.findViewById(R.id.item_report_battery_soh)
        var socText: TextView = root.findViewById(R.id.item_report_battery_soc)
        var ccaText: TextView = root.findViewById(R.id.item_report_battery_cca)
        var volText: TextView = root.findViewById(R.id.item_report_battery_vol)
        var resistanceText: TextView = root.findViewById(R.id.item_report_battery_resistance)

        var sohHeadText: TextView = root.findViewById(R.id.item_report_battery_soh_head)
        var socHeadText: TextView = root.findViewById(R.id.item_report_battery_soc_head)
        var ccaHeadText: TextView = root.findViewById(R.id.item_report_battery_cca_head)
        var volHeadText: TextView = root.findViewById(R.id.item_report_battery_vol_head)
        var resistanceHeadText: TextView =
            root.findViewById(R.id.item_report_battery_resistance_head)
    }

    /**
     * Holds the three groups of values (battery, cranking, charging) that a type 4 report shows
     * together in a single row.
     */
    inner class SystemViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        var layout: View = root.findViewById<ConstraintLayout>(R.id.item_report_system_lay)
        var checkBox: CheckBox = root.findViewById(R.id.item_report_system_check)
        var nameText: TextView = root.findViewById(R.id.item_report_system_name)
        var dateText: TextView = root.findViewById(R.id.item_report_system_date)

        var batterySohText: TextView = root.findViewById(R.id.item_report_system_battery_soh)
        var batterySocText: TextView = root.findViewById(R.id.item_report_system_battery_soc)
        var batteryCcaText: TextView = root.findViewById(R.id.item_report_system_battery_cca)
        var batteryVolText: TextView = root.findViewById(R.id.item_report_system_battery_vol)
        var batteryResistanceText: TextView =
            root.findViewById(R.id.item_report_system_battery_resistance)

        var crankingVolText: TextView = root.findViewById(R.id.item_report_system_cranking_vol)
        var crankingTimeText: TextView = root.findViewById(R.id.item_report_system_cranking_time)

        var chargingLoadVolText: TextView =
            root.findViewById(R.id.item_report_system_charging_load_vol)
        var chargingNoLoadVolText: TextView =
            root.findViewById(R.id.item_report_system_charging_no_load_vol)
        var chargingRippleText: TextView = root.findViewById(R.id.item_report_system_charging_ripple)
    }
}
