/*
 * Formats one unsigned byte as two uppercase hex digits, e.g. 255 gives "FF", as HexByteFormatter
 * does.
 */
package com.dorritro.btmobile.lib.utils

import java.util.Locale

object HexMd5ByteFormatter : (UByte) -> String {
    override fun invoke(p1: UByte): String {
        return p1.toInt().toString(16).padStart(2, '0').uppercase(Locale.getDefault())
    }
}
