/*
 * Reduces a version label to the text after its last V, in either case, or to the whole string if
 * it parses as a float; otherwise it returns "1.0".
 */
package com.dorritro.btmobile.lib.tools

import java.util.Locale

object VersionTool {
    @JvmStatic
    fun normalizeVersion(str: String): String {
        return if (str.toUpperCase(Locale.ROOT).contains("V")) {
            // "fw-v2.3" gives "2.3", while a label ending in V gives "1.0".
            if (str.length > str.lastIndexOf("V", ignoreCase = true) + 1) {
                str.substring(str.lastIndexOf("V", ignoreCase = true) + 1)
            } else {
                "1.0"
            }
        } else {
            try {
                str.toFloat()
                str.toString()
            } catch (e: Exception) {
                "1.0"
            }
        }
    }
}
