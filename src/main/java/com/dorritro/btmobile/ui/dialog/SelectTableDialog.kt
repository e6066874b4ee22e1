/*
 * Builds a small list dialog of plain strings with no dimming behind it. Both setItems overloads
 * append to the builder's items and store the listener, so calling them twice builds up one
 * combined list. create() gives the items and checkId to a DialogSelectTableAdapter. It routes row
 * taps through SelectTableDialogBuilderCreate1, which posts the tap back to this builder's handler
 * after a delay.
 */
package com.dorritro.btmobile.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorritro.btmobile.ui.R
import com.dorritro.btmobile.ui.adapter.DialogSelectTableAdapter

/**
 * 蓝牙表格选择弹窗
 */
class SelectTableDialog (context: Context, style: Int) : Dialog(context, style) {


    /**
     * Takes the tapped row's position and its text.
     */
    interface OnItemClickListener {
        fun onItemClick(dialog: DialogInterface?, position: Int, text: String)
    }

    class Builder(context: Context) {
        lateinit var recyclerView: RecyclerView
        var context : Context = context
        var dialog: SelectTableDialog? = null
        /**
         * Never cleared by the builder; every setItems call adds to it.
         */
        var items: ArrayList<String> = arrayListOf()
        var listener: SelectTableDialog.OnItemClickListener? = null
        var checkId: Int = -1
        /**
         * Uses the creating thread's looper; myLooper()!! throws if the Builder is made on a
         * thread without one.
         */
        var handler = Handler(Looper.myLooper()!!)

        /*  *
        * 设置弹窗内列表项目
        * @param itemsId
        * @param listener
        * @return
        */

        fun setItems(itemsId: Int, listener: SelectTableDialog.OnItemClickListener): Builder {
            for (item in context.resources.getTextArray(itemsId)) {
                items.add(item.toString())
            }
            this.listener = listener
            return this
        }

        fun setItems(items: List<String>, listener: SelectTableDialog.OnItemClickListener): Builder {
            this.items.addAll(items)
            this.listener = listener
            return this
        }

        /** 创建弹窗 */
        fun create(): SelectTableDialog {
            if (null == dialog) {
                dialog = SelectTableDialog(context, R.style.InfoDialog)
            }
            val inflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout: View = inflater.inflate(R.layout.ui_dialog_select_table, null)
            recyclerView = layout.findViewById(R.id.dialog_select_recycler)
            dialog?.addContentView(layout, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ))
            val adapter = DialogSelectTableAdapter(context, checkId)
            adapter.items = items
            adapter.listener = SelectTableDialogBuilderCreate1(this)
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.adapter = adapter

            val window: Window? = dialog?.window
            val lp: WindowManager.LayoutParams? = window?.attributes
            // Width is a fixed 240 dp turned into pixels with the display density, e.g. 660 px at
            // density 2.75; the height is left unchanged.
            lp?.width = (240f * context.resources.displayMetrics.density).toInt()

            // A dim amount of 0 leaves the screen behind at full brightness.
            dialog?.window?.setDimAmount(.0f)

            // A tap outside the window dismisses it.
            dialog?.setCanceledOnTouchOutside(true)
            dialog?.setContentView(layout)
            return dialog!!
        }
    }
}
