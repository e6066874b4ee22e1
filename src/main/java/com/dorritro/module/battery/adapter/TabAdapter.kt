/*
 * Shows the name of each entry in bean.list as a tab and highlights one of them. selectedIndex
 * starts at 0, so the first tab is highlighted until setSelectedIndex is called. That call stores
 * the new index and redraws every row, which removes the old highlight and draws the new one. An
 * index outside the list leaves no tab highlighted.
 */
package com.dorritro.module.battery.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.module.battery.R

class TabAdapter(private val context: Context, var bean: SearchTypeBean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var selectedIndex = 0

    override fun getItemCount(): Int {
        // bean is a public var, so assigning a new one does not redraw the rows by itself.
        return bean.list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = bean.list[position]
        if (holder is TabViewHolder){
            holder.nameText.text = data.name
            // Both branches set the colors because recycled holders keep them from their last bind.
            if (position == selectedIndex){
                holder.nameText.setBackgroundColor(ContextCompat.getColor(context, R.color.black))
                holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.white))
            }else {
                holder.nameText.setBackgroundColor(ContextCompat.getColor(context, R.color.search_type_color))
                holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.black))
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TabViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tab, parent, false))
    }


    /**
     * Rebinds every row instead of only the old and new positions, because the old index is
     * overwritten here before notifying.
     */
    fun setSelectedIndex(selectedIndex: Int) {
        this.selectedIndex = selectedIndex
        notifyDataSetChanged()
    }

    inner class TabViewHolder(view: View) : RecyclerView.ViewHolder(view){
        var nameText : TextView = view.findViewById(R.id.item_tab_name)
    }
}
