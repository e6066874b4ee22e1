package com.dorritro.btmobile.lib.bluetooth.classic.manage.bean

import android.bluetooth.BluetoothDevice

/**
 * 蓝牙搜索结果. Two results for the same address are equal, so a device is listed once.
 */
class SearchResult(val device: BluetoothDevice, val rssi: Int, val scanRecord: ByteArray?) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchResult) return false
        return device.address == other.device.address
    }

    override fun hashCode(): Int {
        return device.address.hashCode()
    }
}
