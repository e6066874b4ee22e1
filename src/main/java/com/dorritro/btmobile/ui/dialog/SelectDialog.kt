/*
 * Builds a single-choice list dialog whose rows come from a string-array resource, a ready
 * SearchTypeBean or a plain list of strings. create() hands that data and checkId to a
 * DialogSelectAdapter. A row tap is not handled at once: it is posted to the builder's handler and
 * run 300 ms later as a SelectDialogItemRunnable holding the builder, the position and the item.
 * The window height grows with the item count up to five rows.
 */
package com.dorritro.btmobile.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils

import app.dialog.listener.SelectDialogItemRunnable

import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.btmobile.ui.R
import com.dorritro.btmobile.ui.adapter.DialogSelectAdapter

/**
 * 选择弹窗
 */
class SelectDialog (context: Context, style: Int) : Dialog(context, style) {

    class Builder(context: Context) {
        lateinit var recyclerView: RecyclerView
        var context : Context = context
        var dialog: SelectDialog? = null
        /**
         * addItems appends to this bean, while setList and setItems replace it, so addItems after
         * setItems adds to the replacement list.
         */
        var itemBeanArrayList: SearchTypeBean = SearchTypeBean()
        var listener: ((position: Int, bean: SearchTypeBean.Data) -> Unit)? = null
        var checkId: Int = -1
        /**
         * Bound to the looper of the thread that creates the Builder; myLooper()!! throws if that
         * thread has no Looper, such as a plain worker thread.
         */
        var handler = Handler(Looper.myLooper()!!)

        /*  *
        * 设置弹窗内列表项目
        * @param itemsId
        * @return
        */

        fun addItems(itemsId: Int): Builder {
            val array = context.resources.getTextArray(itemsId)
            for (item in array) {
                // Ids continue from the current list size, e.g. with two items already present the
                // next one gets id 3, so repeated addItems calls keep numbering from 1 upward.
                itemBeanArrayList.list.add(SearchTypeBean.Data(itemBeanArrayList.list.size+1, item.toString()))
            }
            return this
        }

        fun setList(list: SearchTypeBean): Builder {
            this.itemBeanArrayList = list
            return this
        }

        fun setItems(list: List<String>): Builder {
            val searchTypeBean = SearchTypeBean()
            for (i in list.indices) {
                // Unlike addItems, ids here are zero-based and equal the list index.
                searchTypeBean.list.add(SearchTypeBean.Data(i, list[i]))
            }
            this.itemBeanArrayList = searchTypeBean
            return this
        }

        fun onItemClick(listener:(position: Int, bean: SearchTypeBean.Data) -> Unit):Builder{
            this.listener = listener
            return this
        }

        fun create(): SelectDialog {
            if (null == dialog) {
                dialog = SelectDialog(context, R.style.InfoDialog)
            }
            val inflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout: View = inflater.inflate(R.layout.ui_dialog_select, null)
            recyclerView = layout.findViewById(R.id.dialog_select_recycler)
            dialog?.addContentView(layout, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ))
            val layoutManager = LinearLayoutManager(context)
            val adapter = DialogSelectAdapter(context,checkId)
            // Empties the adapter's own starting bean before its reference is swapped for the
            // builder's bean.
            adapter.typeBean.list.clear()
            adapter.typeBean = itemBeanArrayList
            adapter.notifyDataSetChanged()
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = adapter
            adapter.listener = object : DialogSelectAdapter.OnItemListener{
                override fun onItemClick(
                    position: Int,
                    itemBean: SearchTypeBean.Data
                ) {
                    // The click is run 300 ms later on the handler's thread by
                    // SelectDialogItemRunnable, which gets the builder, so it can reach the dialog
                    // and listener fields.
                    handler.postDelayed(SelectDialogItemRunnable(this@Builder, position, itemBean),300)
                }
            }

            val window: Window? = dialog?.window
            val lp: WindowManager.LayoutParams? = window?.attributes
            val widthSize = ScreenUtils.getScreenWidth()
            lp?.width = (widthSize * if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) 0.75 else 0.35).toInt() //设置宽度
            // 48 dp plus 42 dp per row, capped at five rows: 3 items give 174 dp, 8 items give 258
            // dp with the rest scrolling, and an empty list gives 48 dp.
            lp?.height = SizeUtils.dp2px(48f + 42f * (if (itemBeanArrayList.list.size < 5) itemBeanArrayList.list.size else 5))
            dialog?.window?.attributes  = lp

            // A tap outside the window dismisses it.
            dialog?.setCanceledOnTouchOutside(true)
            dialog?.setContentView(layout)
            return dialog!!
        }

    }
}
