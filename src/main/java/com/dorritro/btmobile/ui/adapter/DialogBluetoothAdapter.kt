/*
 * Lists Bluetooth search results in a dialog and highlights a single tapped row. Each bind works
 * out a display name from the device and attaches a click handler. The handler records that row as
 * selected and rebinds every row, which clears the old highlight and draws the new one.
 */
package com.dorritro.btmobile.ui.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.content.Context
import android.bluetooth.BluetoothDevice
import android.content.DialogInterface
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorritro.btmobile.lib.bluetooth.classic.manage.bean.SearchResult
import com.dorritro.btmobile.ui.R

class DialogBluetoothAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Binding and getItemCount read this list directly. A caller that fills or replaces it must
     * notify the adapter itself.
     */
    var devices = ArrayList<SearchResult>()

    /** Set by BluetoothListDialog.Builder.create, which hands a picked device on to the dialog's listener. */
    var listener: OnItemClickListener? = null

    /**
     * Receives the dialog together with the device that was chosen.
     */
    interface OnItemClickListener {
        fun onClick(dialog: DialogInterface?, bluetoothDevice: BluetoothDevice)
    }
    /**
     * -1 means no row is selected. This is an index into datas and is not reset when devices
     * changes.
     */
    var selectedPosition = -1

    override fun getItemCount(): Int {
        return devices.size
    }

    /**
     * The BluetoothViewHolder branch is always taken, because onCreateViewHolder builds only that
     * type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var name: String?
        if (holder is BluetoothViewHolder) {
            val device = devices[position].device
            name = device.name
            // TextUtils.isEmpty is true for null as well as for an empty name, so an unnamed
            // device shows its address instead.
            if (TextUtils.isEmpty(name)) {
                name = device.address
            } else {
                // Only a leading "L" is dropped: "LAB-01" shows as "AB-01", while "ALB" stays
                // unchanged.
                if (name!!.indexOf("L") == 0) {
                    name = name.substring(1)
                }
            }
            holder.nameText.text = name
            // The position is captured at bind time. notifyDataSetChanged rebinds all rows, so
            // every handler is renewed with its current position.
            holder.layout.setOnClickListener {
                selectedPosition = position
                notifyDataSetChanged()
            }
            // Both branches set colours because recycled views keep the styling of the row they
            // last showed.
            if (position == selectedPosition) {
                holder.layout.setBackgroundColor(ContextCompat.getColor(context,R.color.colorAccent2))
                holder.nameText.setTextColor(ContextCompat.getColor(context,R.color.white))
            } else {
                holder.layout.setBackgroundColor(ContextCompat.getColor(context,R.color.white))
                holder.nameText.setTextColor(ContextCompat.getColor(context,R.color.black))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.ui_item_bluetooth, parent, false)
        return BluetoothViewHolder(view)
    }

    inner class BluetoothViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val layout: View = itemView.findViewById(R.id.item_bluetooth_lay)
        private val iconImg: ImageView = itemView.findViewById(R.id.item_bluetooth_img)
        val nameText: TextView = itemView.findViewById(R.id.item_bluetooth_name)

    }
}
