/*
 * Carries one received Bluetooth byte payload as an event value.
 */
package com.dorritro.btmobile.lib.bluetooth.classic.manage.bean.event

/**
 * Description: 蓝牙 - 接收数据.
 */
data class ClassBluetoothMsgEvent(
    val msg: ByteArray
) {
    /**
     * Data classes compare arrays by reference, so contentEquals here makes equal bytes mean equal
     * events.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ClassBluetoothMsgEvent) return false
        if (!msg.contentEquals(other.msg)) return false
        return true
    }

    override fun hashCode(): Int {
        return msg.contentHashCode()
    }
}
