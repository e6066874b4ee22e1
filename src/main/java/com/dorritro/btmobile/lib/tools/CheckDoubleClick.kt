/*
 * Flags a repeat call from the same call site within 500 ms, keeping the last call time for each
 * site in one map shared by the process.
 */
package com.dorritro.btmobile.lib.tools

import java.util.HashMap

object CheckDoubleClick {
    private val lastClickTimes = HashMap<String, Long>()

    // Keyed by the caller's file name and line number
    @JvmStatic
    fun isDoubleClick(): Boolean {
        if (lastClickTimes.size > 1000) {
            lastClickTimes.clear()
        }
        val element = Throwable().stackTrace[1]
        var lastClickTime = (lastClickTimes[element.fileName + element.lineNumber] ?: 0L)
        var current = System.currentTimeMillis()
        val diff = current - lastClickTime
        lastClickTimes[element.fileName + element.lineNumber] = current
        // A first call is compared against 0 and so gives false; calls at 1000 ms and then 1300 ms
        // give a diff of 300, which is true.
        return diff < 500 && diff >= 1L
    }
}
