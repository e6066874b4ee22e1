/*
 * Shows saved ReportEntity rows as a simple list of names and dates, all in one row layout, and
 * tracks which rows are selected in reportMap, keyed by create_time. Since getItemViewType is not
 * overridden, RecyclerView gives every row view type 0, and onCreateViewHolder always makes a
 * BatteryViewHolder. onBindViewHolder sets the title text from the report type, formats the time
 * from stored preferences, and attaches the selection and routing click listeners.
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

import app.battery.adapter.click.ReportResultRouteClickListener
import app.battery.adapter.click.ReportSelectClickListener2

import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.db.ReportEntity
import com.dorritro.module.battery.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class ReportAdapter2(val context: Context, var reportList: ArrayList<ReportEntity>) :
    AReportAdapter() {

    /**
     * Empties the selection, and selectAll selects every row. Selection is keyed by create_time.
     */
    override fun unselectAll() {
        reportMap.clear()
        notifyDataSetChanged()
    }

    /**
     * The selection is rebuilt from scratch on each call, and reports that share a create_time
     * collapse into one entry.
     */
    override fun selectAll() {
        reportMap.clear()
        for (entity in reportList) {
            reportMap.put(entity.create_time, entity)
        }
        notifyDataSetChanged()
    }

    /**
     * Appends without clearing the list, while setReports replaces it.
     */
    override fun appendReports(datas: List<ReportEntity>) {
        // The selection is still cleared here, so every checkbox is unticked after an append.
        reportMap.clear()
        reportList.addAll(datas)
        notifyDataSetChanged()
    }

    /**
     * Removes the selected reports from the list itself, not just from the selection, then empties
     * the selection and redraws.
     */
    override fun clearSelection() {
        for ((key, value) in reportMap) {
            reportList.remove(value)
        }
        reportMap.clear()
        notifyDataSetChanged()
    }

    override fun setReports(datas: List<ReportEntity>) {
        reportMap.clear()
        reportList.clear()
        reportList.addAll(datas)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return reportList.size
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The viewType argument is ignored. Every row uses item_report, which holds only the lay,
        // check, name and date views that BatteryViewHolder looks up.
        return BatteryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_report, group, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item: ReportEntity = reportList[position]
        // The format is built the same way as in ReportAdapter: the "date_format" preference
        // (default "yyyy/MM/dd") plus " HH:mm", in the "show_one" zone or the device zone.
        val dateFormat = SimpleDateFormat(SPUtils.getInstance().getString("date_format", "yyyy/MM/dd") + " HH:mm")
        dateFormat.timeZone = TimeZone.getTimeZone(SPUtils.getInstance().getString("show_one", TimeZone.getDefault().id))
        val date = dateFormat.format(Date(item.create_time * 1000L))
        when (holder) {
            is BatteryViewHolder -> {
                // Only the title text changes with the type. Types other than 1, 2 and 3 all get
                // the system name, numbered position + 1.
                when (item.type) {
                    1 -> {//电池
                        holder.nameText.text = context.getString(R.string.report_battery_name, position + 1)
                        holder.dateText.text = date
                    }
                    2 -> {//启动
                        holder.nameText.text = context.getString(R.string.report_cranking_name, position + 1)
                        holder.dateText.text = date
                    }
                    3 -> {//充电
                        holder.nameText.text = context.getString(R.string.report_charging_name, position + 1)
                        holder.dateText.text = date
                    }
                    else -> {//系统检测？
                        holder.nameText.text = context.getString(R.string.report_system_name, position + 1)
                        holder.dateText.text = date
                    }
                }//根据type做区分显示

                bindCheckBox(position, holder.checkBox, item)

                holder.layout.setOnClickListener(ReportResultRouteClickListener(this@ReportAdapter2, position))
            }
        }
    }

    /**
     * The checked state is re-read from reportMap on each bind, using create_time as both the tag
     * and the key.
     */
    private fun bindCheckBox(position: Int, mCheckbox: CheckBox, item: ReportEntity) {
        val index = item.create_time
        mCheckbox.tag = index
        mCheckbox.isChecked = reportMap.containsKey(index)
        mCheckbox.setOnClickListener(ReportSelectClickListener2(this@ReportAdapter2, index, item, position))
    }

    inner class BatteryViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        var layout: View = root.findViewById<ConstraintLayout>(R.id.item_report_battery_lay)
        var checkBox = root.findViewById<CheckBox>(R.id.item_report_battery_check)
        var nameText = root.findViewById<TextView>(R.id.item_report_battery_name)
        var dateText = root.findViewById<TextView>(R.id.item_report_battery_date)
    }

}
