/*
 * Shows the stored Bluetooth mode and lets the user change it. initView reads bluetooth_type from
 * SPUtils and labels the single button bluetooth_pro when it is 1, or bluetooth_pros for any other
 * value. Clicks go to a BluetoothModeClickListener that is given this activity.
 */
package com.dorritro.module.battery.activity

import android.widget.Button

import app.battery.bluetooth.BluetoothModeClickListener

import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.ktbase.BaseActivity
import com.dorritro.module.battery.R

class BluetoothTypeActivity : BaseActivity() {

    private val bluetoothType = SPUtils.getInstance().getInt("bluetooth_type",1)

    companion object {
        const val DEFAULT_CODE = 0
    }
    override fun getLayoutId() = R.layout.activity_bluetooth_type
    override fun initData() {
    }

    override fun initView() {
        setTitleText("蓝牙模式")
        // An unset preference counts as 1, so a fresh install shows the bluetooth_pro label.
        if (SPUtils.getInstance().getInt("bluetooth_type", 1) == 1) {
            findViewById<Button>(R.id.bluetooth_type_btn).text = getString(R.string.bluetooth_pro)
        } else {
            findViewById<Button>(R.id.bluetooth_type_btn).text = getString(R.string.bluetooth_pros)
        }
        findViewById<Button>(R.id.bluetooth_type_btn).setOnClickListener(BluetoothModeClickListener(this))
    }
}
