/*
 * Reacts to the system broadcast for Bluetooth adapter state changes and ignores every other
 * action. When the adapter turns on, it enables the application's autoConnect flag and posts a
 * status event with code 1. When the adapter turns off, it clears that flag, tears the connection
 * down through the application object, and then posts code 2.
 */
package com.dorritro.btmobile.lib.broadcast

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log

import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.event.BluetoothDeviceStatusEvent

import org.greenrobot.eventbus.EventBus

class BluetoothBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (TextUtils.equals(BluetoothAdapter.ACTION_STATE_CHANGED, intent!!.action)){

            // A missing extra yields 0, which matches neither branch, so the receiver does
            // nothing.
            val blueState=intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,0)
            when(blueState){
                BluetoothAdapter.STATE_ON->{
                    BaseApplication.instance.autoConnect = true
                    Log.w("123","蓝牙打开")
                    EventBus.getDefault().post(BluetoothDeviceStatusEvent(1))
                }
                BluetoothAdapter.STATE_OFF->{
                    BaseApplication.instance.autoConnect = false
                    BaseApplication.instance.disconnectDevice()
                    BaseApplication.instance.disconnect()
                    Log.w("123","蓝牙关闭")
                    EventBus.getDefault().post(BluetoothDeviceStatusEvent(2))
                    // 602 (disconnected) is posted once, by disconnect() above
                }
            }
        }
    }
}
