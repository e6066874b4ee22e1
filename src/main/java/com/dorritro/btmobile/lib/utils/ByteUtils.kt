package com.dorritro.btmobile.lib.utils

import java.util.UUID

/**
 * 功能：字节转换十六进制工具类
 */
object ByteUtils {

    fun ByteArray.toHexString(separator: String = " "): String =
        asUByteArray().joinToString(separator) { HexByteFormatter(it) }

    fun UUID.shortUuid(): String {
        return toString().substring(4, 8)
    }
}
