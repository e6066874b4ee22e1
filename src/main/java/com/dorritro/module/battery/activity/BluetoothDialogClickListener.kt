/*
 * Handles a tap on a device in the list dialog: it stops reconnection, clears the pending flag,
 * then shows a loading view and schedules a connect task for that device on the activity's
 * handler.
 */
package com.dorritro.module.battery.activity

import android.bluetooth.BluetoothDevice
import android.content.DialogInterface

import app.battery.bluetooth.BluetoothConnectTask

import com.dorritro.btmobile.lib.bean.event.ble.BleSearchEvent
import com.dorritro.btmobile.ui.dialog.BluetoothListDialog

import org.greenrobot.eventbus.EventBus

/**
 * 点击设备列表后的处理
 * @param activity 当前 activity
 */
class BluetoothDialogClickListener(val activity: BluetoothSearchActivity) : BluetoothListDialog.OnClickListener {

    override fun onClick(dialog: DialogInterface?, device: BluetoothDevice?) {
        /** 停止自动重连 */
        EventBus.getDefault().post(BleSearchEvent(2))
        activity.isConnectPending = false
        // A null device stops here, so only the stop event and the flag reset take effect.
        device?.let {
            activity.showLoading("")
            activity.handler.postDelayed(BluetoothConnectTask(activity, device), 300L)
        }
    }

}
