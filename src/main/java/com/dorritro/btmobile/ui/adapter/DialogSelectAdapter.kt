/*
 * Shows a single-choice list of named types from a SearchTypeBean and marks the selected row with
 * an active icon. The starting selection comes from the constructor. A tap moves the selection and
 * rebinds all rows so only one icon stays active. It then tells the listener which position and
 * data item were picked.
 */
package com.dorritro.btmobile.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.btmobile.ui.R

/**
 * A selectedPosition outside the list's range leaves every row unmarked until the first tap.
 */
class DialogSelectAdapter(val context: Context, var selectedPosition: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * If this bean is replaced, the caller must notify the adapter before the list redraws.
     */
    var typeBean = SearchTypeBean()
    var listener: OnItemListener? = null

    override fun getItemCount(): Int {
        return typeBean.list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SelectViewHolder) {
            holder.textView.text = typeBean.list[position].name
            if (position == selectedPosition) {
                holder.imageView.setImageResource(R.drawable.ic_select_active_shape)
            } else {
                holder.imageView.setImageResource(R.drawable.ic_select_normal_shape)
            }
            // The listener is called after the rebind is requested. With no listener set, the tap
            // still moves the selection.
            holder.layout.setOnClickListener {
                selectedPosition = position
                notifyDataSetChanged()
                listener?.onItemClick(position, typeBean.list[position])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.ui_item_select, parent, false)
        return SelectViewHolder(view)
    }

    inner class SelectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val layout: View = itemView.findViewById(R.id.item_select_lay)
        val textView: TextView = itemView.findViewById(R.id.item_select_text)
        val imageView:ImageView = itemView.findViewById(R.id.item_select_img)

    }

    interface OnItemListener {
        fun onItemClick(position: Int, data: SearchTypeBean.Data)
    }
}
