/*
 * Binds a list of BatterySearchBean results to item_search_first rows, one row per bean.
 * onBindViewHolder copies the battery fields into the holder's text views. It shows the vehicle
 * header block only when the bean has headData. Each row's more button gets a
 * SearchFirstClickListener built from this adapter, the row position and the bean. update swaps in
 * a whole new list and redraws every visible row.
 */
package com.dorritro.module.battery.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.battery.adapter.click.SearchFirstClickListener
import com.dorritro.btmobile.lib.bean.adapter.BatterySearchBean
import com.dorritro.module.battery.R

class SearchFirstAdapter(private val context: Context, private var dataList: ArrayList<BatterySearchBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var listener: ItemOnClickListener? = null


    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = dataList[position]
        if (holder is BatteryHolder){
            holder.bciText.text = bean.bciGroupNo
            holder.ccaText.text = bean.cca
            holder.ampText.text = bean.ampHour
            holder.notesText.text = bean.notes
            holder.nameText.text = bean.type
            // Both branches set visibility, because a recycled holder keeps whatever the previous
            // row left.
            if (bean.headData == null){
                holder.headLayout.visibility = View.GONE
            }else{
                // Reads headData once into a local, so every header field below comes from the
                // same object.
                val headDataBean = bean.headData!!

                var year = headDataBean.year
                // When year is exactly "1000", the row shows the search_all_year string instead.
                // Any other value, including null, is shown as given.
                if (year == "1000"){
                    year = context.getString(R.string.search_all_year)
                }
                holder.headLayout.visibility = View.VISIBLE
                holder.makeText.text = headDataBean.make
                holder.modelText.text = headDataBean.model
                holder.yearText.text = year
                holder.engineText.text = headDataBean.engine
                holder.regionText.text = headDataBean.region
            }

            // A new listener is made on every bind, so it carries this bind's position and bean
            // rather than those of the row the holder showed before.
            holder.moreButton.setOnClickListener(SearchFirstClickListener(this, position, bean))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BatteryHolder(LayoutInflater.from(context).inflate(R.layout.item_search_first, parent, false))
    }

    inner class BatteryHolder(view: View) : RecyclerView.ViewHolder(view){
        /**
         * All child views are found once when the row is inflated, so each bind only sets values.
         */
        var headLayout : View = view.findViewById(R.id.item_search_first_head_lay)
        var makeText : TextView = view.findViewById(R.id.item_search_first_make_text)
        var modelText : TextView = view.findViewById(R.id.item_search_first_model_text)
        var yearText : TextView = view.findViewById(R.id.item_search_first_year_text)
        var engineText : TextView = view.findViewById(R.id.item_search_first_engine_text)
        var regionText : TextView = view.findViewById(R.id.item_search_first_region_text)
        var moreButton : Button = view.findViewById(R.id.item_search_first_more_btn)

        var nameText : TextView = view.findViewById(R.id.item_search_first_name_text)
        var bciText : TextView = view.findViewById(R.id.item_search_first_bci_text)
        var ccaText : TextView = view.findViewById(R.id.item_search_first_cca_text)
        var ampText : TextView = view.findViewById(R.id.item_search_first_amp_text)
        var notesText : TextView = view.findViewById(R.id.item_search_first_note_text)
    }

    /**
     * Shows [list] in place of the current rows.
     */
    fun update(list: ArrayList<BatterySearchBean>) {
        // Keeps the caller's list object rather than a copy, so later edits to it appear only
        // after another notify call.
        dataList = list
        // All visible rows are rebound, since the old and new lists are not compared item by item.
        notifyDataSetChanged()
    }

    /**
     * item的点击事件
     */
    interface ItemOnClickListener{
        fun onItemClick(position: Int, data: String)
    }
}
