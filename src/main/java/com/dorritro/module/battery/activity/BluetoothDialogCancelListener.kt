/*
 * Handles the cancel button of the device list dialog: it posts the stop-reconnect search event,
 * clears the pending flag so retrySearch can run again, then empties and closes the dialog.
 */
package com.dorritro.module.battery.activity

import android.content.DialogInterface

import com.dorritro.btmobile.lib.bean.event.ble.BleSearchEvent
import com.dorritro.btmobile.ui.dialog.BluetoothListDialog

import org.greenrobot.eventbus.EventBus

/**
 * 点击取消扫描 Dialog 的取消时相关处理
 * @param activity 当前 activity
 */
class BluetoothDialogCancelListener(val activity: BluetoothSearchActivity) : BluetoothListDialog.OnCancelClickListener {

    override fun onCancel(dialog: DialogInterface?) {
        /** 停止自动重连 */
        EventBus.getDefault().post(BleSearchEvent(2))
        activity.isConnectPending = false
        activity.dismissListDialog()
    }

}
