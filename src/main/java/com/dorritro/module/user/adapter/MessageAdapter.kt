/*
 * RecyclerView adapter for message items. Each item shows a headline and its contents, with the
 * unread icon and text colours set by status. Every row gets a MessageItemClickListener bound to
 * its position. update and setData change the shared datas list in place and then redraw the whole
 * list.
 */
package com.dorritro.module.user.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.user.message.listener.MessageItemClickListener

import com.dorritro.btmobile.lib.bean.response.ResponseMessage
import com.dorritro.module.user.R

import java.util.ArrayList

/**
 * The adapter holds on to the list passed in as datas, and update clears that same list, so the
 * caller's list changes too.
 */
class MessageAdapter(
    val context: Context,
    var datas: ArrayList<ResponseMessage>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts as null, and nothing in this class sets it.
     */
    var itemClickListener: ItemOnClickListener? = null

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MessageHolder) {
            holder.titleView.text = datas[position].headline
            holder.contentView.text = datas[position].contents

            // Status 0 shows the icon and darker text. Any other status hides the icon but keeps
            // its space (INVISIBLE) and greys both texts.
            if (datas[position].status == 0) {
                holder.readIcon.visibility = View.VISIBLE
                holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.app_black))
                holder.contentView.setTextColor(ContextCompat.getColor(context, R.color.app_black2))
            } else {
                holder.readIcon.visibility = View.INVISIBLE
                holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.app_black3))
                holder.contentView.setTextColor(ContextCompat.getColor(context, R.color.app_black3))
            }

            // The position is captured when the row is bound. Because every change here redraws
            // the whole list, the rows are bound again after each update.
            holder.itemLayout.setOnClickListener(MessageItemClickListener(this, position))
        }
    }

    override fun onCreateViewHolder(
        group: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        return MessageHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_message, group, false)
        )
    }

    /** Shows a first page: replaces the list (MessageListDataObserver). */
    fun update(list: List<ResponseMessage>) {
        // Clearing before adding means an empty list leaves the adapter with no items.
        datas.clear()
        datas.addAll(list)
        notifyDataSetChanged()
    }

    /** Appends a further page (MessageListDataObserver). */
    fun setData(list: List<ResponseMessage>) {
        // Items are appended without checking for duplicates, so a page delivered twice is shown
        // twice.
        datas.addAll(list)
        notifyDataSetChanged()
    }

    inner class MessageHolder(view: View) : RecyclerView.ViewHolder(view) {
        var itemLayout: View = view.findViewById(R.id.item_message_lay)
        var readIcon: ImageView = view.findViewById(R.id.item_message_read)
        var titleView: TextView = view.findViewById(R.id.item_message_title)
        var contentView: TextView = view.findViewById(R.id.item_message_content)
    }

    /**
     * The action argument lets one callback serve more than one kind of action on an item.
     */
    interface ItemOnClickListener {
        fun onItemClick(position: Int, message: ResponseMessage, action: Int)
    }
}
