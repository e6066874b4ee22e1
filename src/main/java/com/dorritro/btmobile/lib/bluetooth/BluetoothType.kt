/*
 * Decides whether a Bluetooth device is supported. A device passes on a name prefix alone, or on a
 * name suffix combined with an address fragment and a transport type.
 */
package com.dorritro.btmobile.lib.bluetooth

import android.bluetooth.BluetoothDevice

import java.util.Locale

//判断蓝牙类型
object BluetoothType {
    //通过设备名称、地址和类型判断
    fun isTargetDevice(device: BluetoothDevice):Boolean{
        // A null name becomes empty, so that device fails both name tests.
        val deviceName = device.name ?: ""
        val deviceAddress = device.address
        val deviceAddresswerCase = deviceAddress.uppercase(Locale.getDefault())
        val deviceNameUpperCase = deviceName.uppercase(Locale.getDefault())

        // The prefix alone is enough, whatever the address or type.
        val isBTMobilePro = deviceNameUpperCase.startsWith("BTMOBILE PRO")
        // All three conditions must hold. The address fragment may match anywhere in the address,
        // and the device type must be dual-mode or LE.
        val isDORRITRO = deviceNameUpperCase.endsWith("DORRITRO") && (deviceAddresswerCase.contains("78:5E:E8") || deviceAddresswerCase.contains("01:11:17:03") || deviceAddresswerCase.contains("01:02:03")) && (device.type == BluetoothDevice.DEVICE_TYPE_DUAL || device.type == BluetoothDevice.DEVICE_TYPE_LE)

        return isBTMobilePro || isDORRITRO
    }

}
