/*
 * Carries an integer event type and an optional Bluetooth device, which defaults to null.
 */
package com.dorritro.btmobile.lib.bluetooth.event

import android.bluetooth.BluetoothDevice

data class BluetoothConnectEvent(
    val eventType: Int,
    val connectDevice: BluetoothDevice? = null
)
