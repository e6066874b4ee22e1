package com.dorritro.btmobile.lib.bluetooth

import androidx.lifecycle.LifecycleService

//蓝牙连接 Service
abstract class ABluetoothService : LifecycleService() {
    var deviceName = ""          //设备名
    var deviceAddress = ""       //设备地址
    var deviceKey = ""           //设备应答密钥
    /**
     * Stays -1 until a subclass assigns a connection state.
     */
    @Volatile
    var connectionState = -1         //连接状态

    //连接
    abstract fun connect()
    abstract fun isConnected(): Boolean
    //断开连接
    abstract fun disconnect()
    //发送数据
    abstract fun sendData()
}
