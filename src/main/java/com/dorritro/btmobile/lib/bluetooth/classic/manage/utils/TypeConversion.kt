/*
 * Turns a byte array into hex text by delegating to ByteUtils.toHexString.
 */
package com.dorritro.btmobile.lib.bluetooth.classic.manage.utils

import com.dorritro.btmobile.lib.utils.ByteUtils

/**
 * 字节转换工具
 */
object TypeConversion {
    @JvmStatic
    fun bytesToHex(bytes: ByteArray): String = ByteUtils.toHexString(bytes)
}
