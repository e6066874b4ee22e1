/*
 * Turns device error codes into localized messages from string resources, loaded through
 * BaseApplication.instance. getErrorMessage maps a single code byte. getErrorMessageFromFrame
 * picks that byte out of a response frame, but first remaps the poor-clamp reply of the clamp
 * check to the clamp-not-connected message.
 */
package com.dorritro.btmobile.lib.bluetooth.core

import com.dorritro.btmobile.lib.R
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.utils.toHexString

/**
 * 蓝牙通讯错误信息
 *
 */
class CoreErrorStatus {

    /**
     * 错误信息message
     */
    fun getErrorMessage(code: Byte): String {
        // Code 0x0A, code 0x00 and any other unlisted value fall back to the same message as 0x04.
        return when (code) {
            // 电池未连接
            0x01.toByte() -> BaseApplication.instance.getString(R.string.ble_bt_error01)
            // 电池未连接
            0x02.toByte() -> BaseApplication.instance.getString(R.string.ble_bt_error02)
            // 电池极性反接
            0x03.toByte() -> BaseApplication.instance.getString(R.string.ble_bt_error03)
            // 电压过低
            0x04.toByte() -> BaseApplication.instance.getString(R.string.ble_bt_error04)
            // 电压过高
            0x05.toByte() -> BaseApplication.instance.getString(R.string.ble_bt_error05)
            // 电池有挂车
            0x06.toByte() -> BaseApplication.instance.getString(R.string.ble_bt_error06)
            // 参数错误(设置参数异常时，检测指令会用到)
            0x07.toByte() -> BaseApplication.instance.getString(R.string.ble_bt_error07)
            // 夹子未连接
            0x08.toByte() -> BaseApplication.instance.getString(R.string.ble_bt_error08)
            // 电池发生内部故障(异常电池问题)
            0x09.toByte() -> BaseApplication.instance.getString(R.string.ble_bt_error09)
            // 内部类型错误(传给MCU电池类型与夹子参数不匹配)
            0x0B.toByte() -> BaseApplication.instance.getString(R.string.ble_bt_error0b)
            // 参数未设置
            0X0C.toByte() -> BaseApplication.instance.getString(R.string.ble_bt_error0c)
            // 电压太高
            0X0D.toByte() -> BaseApplication.instance.getString(R.string.ble_bt_error0d)
            // 电压太低
            0X0E.toByte() -> BaseApplication.instance.getString(R.string.ble_bt_error0e)
            // 操作超时（主要检测时间）
            0X0F.toByte() -> BaseApplication.instance.getString(R.string.ble_bt_error0f)
            // 传入参数错误
            0X10.toByte() -> BaseApplication.instance.getString(R.string.ble_bt_error10)
            // 蓝牙线未连接好
            0X11.toByte() -> BaseApplication.instance.getString(R.string.ble_bt_error11)
            // 电池数据保存失败
            0X12.toByte() -> BaseApplication.instance.getString(R.string.ble_bt_error12)
            else -> BaseApplication.instance.getString(R.string.ble_bt_error04)
        }
    }

    /**
     * 根据响应帧获取错误信息
     */
    fun getErrorMessageFromFrame(bs: ByteArray): String {
        val cmdType = byteArrayOf(bs[6], bs[7])
        // The command type is compared as text, so the match depends on toHexString rendering the
        // bytes as uppercase hex joined by a space.
        if (cmdType.toHexString(" ").contentEquals("FE 02")) {        //FE02 表示夹子检测，错误为电池模块未连接也按夹子未连接来处理
            val commandError = byteArrayOf(bs[8],bs[9])
            // A payload of 00 01 is the reply that isClampConnectionGood treats as poor contact;
            // here it is reported as code 0x08.
            if (commandError.toHexString(" ").contentEquals("00 01")){
                return getErrorMessage(0x08.toByte())
            }
        }

        // For other frames, the first payload byte is the error status, the same byte
        // parseBatteryTest checks for zero; a status of 0 maps to the fallback message.
        val errorCode = bs[8]
        return getErrorMessage(errorCode)
    }
}
