/*
 * Lists plain strings and reports a tapped row to the listener with its position and text. It
 * keeps no selection state, so rows look the same before and after a tap. Items must be filled
 * before the adapter is bound, or followed by a notify call.
 */
package com.dorritro.btmobile.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorritro.btmobile.ui.R

class DialogSelectTableAdapter(val context: Context, selectedPosition: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items = ArrayList<String>()
    var listener: OnItemListener? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SelectViewHolder) {
            holder.textView.text = items[position]
            // The position is the one captured when this row was bound, and the text is read again
            // from items at tap time. With no listener set, a tap does nothing.
            holder.layout.setOnClickListener {
                listener?.onItemClick(position, items[position])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.ui_item_select_table, parent, false)
        return SelectViewHolder(view)
    }

    inner class SelectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val layout: View = itemView.findViewById(R.id.item_select_table_lay)
        val textView: TextView = itemView.findViewById(R.id.item_select_table_text)

    }

    interface OnItemListener {
        fun onItemClick(position: Int, item: String)
    }
}
