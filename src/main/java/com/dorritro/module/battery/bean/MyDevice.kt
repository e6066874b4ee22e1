/*
 * Holds a nullable BluetoothDevice alongside an RSSI integer that starts at 0.
 */
package com.dorritro.module.battery.bean

import android.bluetooth.BluetoothDevice

class MyDevice {
    var device: BluetoothDevice? = null
    var RSSI: Int = 0
}
