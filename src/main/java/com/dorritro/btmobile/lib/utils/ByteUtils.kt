/*
 * Converts byte arrays to uppercase hex text, with a space, a given separator or none between
 * bytes; sums bytes into a 16-bit checksum; and cuts a four-character piece from a UUID.
 */
package com.dorritro.btmobile.lib.utils

import java.util.UUID

/**
 * 功能：字节转换十六进制工具类
 */
object ByteUtils {

    fun ByteArray.toHexString(separator: String = " "): String =
        asUByteArray().joinToString(separator) { HexByteFormatter(it) }

    fun ByteArray.toHexMd5String(): String =
        asUByteArray().joinToString("") { HexMd5ByteFormatter(it) }

    fun toHexString(bytes: ByteArray): String = bytes.toHexString()

    fun shortUuid(uuid: UUID): String {
        // Takes characters 4 to 7 of the first group, e.g. "12345678-..." gives "5678".
        return uuid.toString().substring(4, 8)
    }

    /**
     * 16位校验和: 各字节无符号相加, 取低16位
     */
    fun checkSum16(bytes: ByteArray): Int =
        bytes.fold(0) { sum, byte -> (sum + (byte.toInt() and 0xFF)) and 0xFFFF }
}

fun ByteArray.toHexString(separator: String = " "): String =
    asUByteArray().joinToString(separator) { HexByteFormatter(it) }
