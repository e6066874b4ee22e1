/*
 * Stores the chosen Bluetooth mode in SPUtils, then posts FinishWithResultTask to the activity's
 * handler to run 300 ms later.
 */
package com.dorritro.module.battery.activity

import app.battery.bluetooth.FinishWithResultTask

import com.blankj.utilcode.util.SPUtils

class BluetoothTypeSelectAction(val position: Int,val activity: BluetoothTypeActivity) : () -> Unit {
    override fun invoke() {
        // position is 0-based but the stored value is 1-based, so position 0 saves 1, which
        // BluetoothTypeActivity labels bluetooth_pro.
        SPUtils.getInstance().put("bluetooth_type",position + 1)
        activity.handler.postDelayed(FinishWithResultTask(activity),300)
    }
}
