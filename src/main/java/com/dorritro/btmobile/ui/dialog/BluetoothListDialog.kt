/*
 * Shows a centered, fixed-height dialog that lists Bluetooth devices in a RecyclerView above
 * confirm and cancel buttons. Callers set listeners on the Builder through chained setters and
 * then call create(). create() inflates the layout, hands the builder to the two button listener
 * classes, and puts a DialogBluetoothAdapter on the dialog's adapter field. A device tap is
 * forwarded to the builder's clickListener. That field is read when the tap happens, so a listener
 * set after create() is still used.
 */
package com.dorritro.btmobile.ui.dialog

import android.app.Dialog
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.listener.BluetoothListDialogCancelClickListener
import app.dialog.listener.BluetoothListDialogConfirmClickListener
import com.blankj.utilcode.util.SizeUtils

import com.dorritro.btmobile.ui.R
import com.dorritro.btmobile.ui.adapter.DialogBluetoothAdapter

class BluetoothListDialog(context: Context, style: Int) : Dialog(context, style) {

    /**
     * Assigned only inside Builder.create(); reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: DialogBluetoothAdapter

    interface OnClickListener {
        fun onClick(dialog: DialogInterface?, bluetoothDevice: BluetoothDevice?)
    }

    interface OnCancelClickListener {
        fun onCancel(dialog: DialogInterface?)
    }

    class Builder(context: Context){
        var context : Context = context
        lateinit var recyclerView: RecyclerView
        var clickListener: OnClickListener? = null
        var cancelListener: OnCancelClickListener? = null
        /**
         * create() builds a dialog only while this is null, so calling create() again re-inflates
         * the layout into the same dialog instance.
         */
        var dialog: BluetoothListDialog? = null
        lateinit var confirmButton : Button
        lateinit var cancelButton : Button
        fun create(): BluetoothListDialog {
            if (null == dialog) {
                dialog = BluetoothListDialog(context, R.style.InfoDialog)
            }
            val inflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflated with no parent, so the root's XML layout size is not applied; the window
            // size is set through its attributes further down.
            val layout: View = inflater.inflate(R.layout.ui_dialog_bluetooth, null)
            recyclerView = layout.findViewById(R.id.dialog_bluetooth_recycler)
            confirmButton = layout.findViewById(R.id.dialog_confirm_btn)
            cancelButton = layout.findViewById(R.id.dialog_cancel_btn)
            // Both button listeners get this builder rather than the dialog, so they reach the
            // dialog and the stored listeners through its public fields.
            confirmButton.setOnClickListener(BluetoothListDialogConfirmClickListener(this))
            cancelButton.setOnClickListener(BluetoothListDialogCancelClickListener(this))
            dialog?.addContentView(layout, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ))
            val layoutManager = LinearLayoutManager(context)
            recyclerView.layoutManager = layoutManager
            dialog?.adapter = DialogBluetoothAdapter(context)
            recyclerView.adapter = dialog?.adapter
            // Item taps go to whatever clickListener the builder holds at tap time; with none set,
            // the tap is dropped.
            dialog?.adapter?.listener = object :DialogBluetoothAdapter.OnItemClickListener{
                override fun onClick(dialog: DialogInterface?, bluetoothDevice: BluetoothDevice) {
                    clickListener?.onClick(dialog, bluetoothDevice)
                }
            }
            val window: Window? = dialog?.window
            val lp: WindowManager.LayoutParams? = window?.attributes
            val widthSize = context.resources.displayMetrics.widthPixels
            // Portrait uses 75% of the screen width and landscape 35%, e.g. 1080 px gives 810 px
            // in portrait or 378 px in landscape.
            lp?.width = (widthSize * if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) 0.75 else 0.35).toInt() //设置宽度
            // The height is a fixed 112 dp converted to pixels, about 336 px at density 3,
            // whatever the number of devices.
            lp?.height = SizeUtils.dp2px( 112f)
            lp?.gravity = Gravity.CENTER
            dialog?.window?.attributes  = lp
            // Touches outside do not dismiss it, so it closes only through its buttons or other
            // dismiss calls.
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.setContentView(layout)
            // Not null here, because the first step of create() assigns the dialog when it is
            // missing.
            return dialog!!
        }


        /*  *
        * 设置列表项点击监听
        * @param listener
        * @return
        */
        fun setItems(listener: OnClickListener): Builder {
            this.clickListener = listener
            return this
        }

        /*  *
        * 设置取消按钮
        */
        fun setCancelBtnClick(listener: OnCancelClickListener): Builder {
            this.cancelListener = listener
            return this
        }

    }

}
