/*
 * Shows a list of ResponseMessage entries as item_message_land rows in a RecyclerView.
 * onCreateViewHolder inflates a row, and MessageHolder looks up its views once. onBindViewHolder
 * then fills the title and content from the entry at that position, colours the read button by
 * status and attaches a MessageItemClickListener built from this adapter and the position. The
 * messages list drives both the count and the binding, so after it changes the adapter has to be
 * notified for rows to rebind.
 */
package com.dorritro.module.user.land.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorritro.btmobile.lib.bean.response.ResponseMessage
import com.dorritro.module.user.R
import app.message.ui.dialog.MessageItemClickListener

class MessageAdapter(
        val context: Context,
        var messages: ArrayList<ResponseMessage>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var itemClickListener: ItemOnClickListener? = null

    override fun getItemCount(): Int {
        return messages.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MessageHolder) {
            holder.titleView.text = messages[position].headline
            holder.contentView.text = messages[position].contents
            // Status 0 gets the accent colour, and every other value, such as 1, gets font_read.
            if (messages[position].status == 0) {
                holder.readButton.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
            } else {
                holder.readButton.setTextColor(ContextCompat.getColor(context, R.color.font_read))
            }
            // A new listener is set on each bind and replaces the one from the row's earlier
            // position, so a recycled row reports its current index.
            holder.readButton.setOnClickListener(MessageItemClickListener(this, position))
        }
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): RecyclerView.ViewHolder {
        return MessageHolder(LayoutInflater.from(context).inflate(
                R.layout.item_message_land, parent, false
        ))
    }

    inner class MessageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var deleteButton: Button = itemView.findViewById(R.id.item_message_del)
        var readButton: Button = itemView.findViewById(R.id.item_message_read)
        var titleView: TextView = itemView.findViewById(R.id.item_message_title)
        var contentView: TextView = itemView.findViewById(R.id.item_message_content)
    }

    interface ItemOnClickListener {
        fun onItemClick(position: Int, itemId: Int, index: Int)
    }


}
