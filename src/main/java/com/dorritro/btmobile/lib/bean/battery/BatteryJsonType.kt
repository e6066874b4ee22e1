/*
 * Converts between the app's battery and locale values and integer codes: a language code from the
 * saved "language" preference, a zone label from the default time zone, unit and standard codes,
 * and capacity strings. getBatteryStandard and getBatteryStandardStr map both ways over the same
 * table. getCapacityStr builds strings that getCapacity parses back, so 600 with standard 2 gives
 * "600A", which parses to 600. The functions keep no state and only read preferences and the
 * default zone.
 */
package com.dorritro.btmobile.lib.bean.battery

import android.app.Application
import android.preference.PreferenceManager
import com.blankj.utilcode.util.Utils
import com.elvishew.xlog.XLog
import java.util.TimeZone

object BatteryJsonType {
    /**
     * Reads the "language" key from the default shared preferences of the app from Utils.getApp();
     * a missing key reads as "" and, like any unlisted value, falls to 7.
     */
    fun getLanguageCode(): Int {
        val application: Application = Utils.getApp()
        return when (PreferenceManager.getDefaultSharedPreferences(application).getString("language", "")!!) {
            "zh_CN" -> {
                1
            }
            "zh_TW" -> {
                2
            }
            "ja" -> {
                5
            }
            "fr" -> {
                4
            }
            "de" -> {
                3
            }
            "it" -> {
                14
            }
            "es" -> {
                10
            }
            "pt" -> {
                19
            }
            "ru" -> {
                20
            }
            else -> {
                7
            }
        }
    }


    fun getZone(): String {
        var result: String
        //获取时区
        try {
            val zone = TimeZone.getDefault()
            val getDispName = zone.getDisplayName(true, TimeZone.SHORT)
            // Takes the sign and hour digits after a "GMT" prefix of the daylight short name, so
            // "GMT+08:00" gives "+08", then 8, then "E+8", and "GMT-05:00" gives -5, then "W+5";
            // minutes are dropped, so "+05:30" gives 5.
            val dispCharTime = getDispName.substring(3, 6).toInt()
            if (dispCharTime >= 0) {
                result = "E+$dispCharTime"
            } else {
                result = (-dispCharTime).toString()
                result = "W+$result"
            }
        } catch (e: Exception) {
            XLog.w("获取时区异常: " + e.message)
            result = "E+8"
        }
        return result
    }

    /**
     * "CCA" gives 1, "A" gives 2, and anything else, including "", gives 1.
     */
    fun getBatteryUnit(unit: String): Int {
        return when (unit) {
            "CCA" -> {
                1
            }
            "A" -> {
                2
            }
            else -> {
                1
            }
        }
    }



    /**
     * Same mapping as getBatteryUnit.
     */
    fun getBatteryCcaUnit(unit: String): Int {
        return when (unit) {
            "CCA" -> {
                1
            }
            "A" -> {
                2
            }
            else -> {
                1
            }
        }
    }

    /**
     * Maps a standard name to its code; "CCA" and any unknown name both give 1, so an unknown name
     * reads back as "CCA" through getBatteryStandardStr.
     */
    fun getBatteryStandard(standardName: String): Int {
        return when (standardName) {
            "DIN" -> {
                2
            }
            "JIS" -> {
                3
            }
            "EN" -> {
                4
            }
            "IEC" -> {
                5
            }
            "GB" -> {
                6
            }
            "SAE" -> {
                7
            }
            "BCI" -> {
                8
            }
            "CA" -> {
                9
            }
            "MCA" -> {
                10
            }
            "CCA" -> {
                1
            }
            else -> {
                1
            }
        }
    }

    /**
     * Inverse of getBatteryStandard; any code outside 1 to 10 gives "CCA".
     */
    fun getBatteryStandardStr(standardCode: Int): String {
        return when (standardCode) {
            2 -> {
                "DIN"
            }
            3 -> {
                "JIS"
            }
            4 -> {
                "EN"
            }
            5 -> {
                "IEC"
            }
            6 -> {
                "GB"
            }
            7 -> {
                "SAE"
            }
            8 -> {
                "BCI"
            }
            9 -> {
                "CA"
            }
            10 -> {
                "MCA"
            }
            1 -> {
                "CCA"
            }
            else -> {
                "CCA"
            }
        }
    }


    /**
     * Parses a plain number first, then strips a "CCA" or "A" suffix, so "650CCA" gives 650 and
     * "600A" gives 600; anything still unparseable, such as "" or "abc", gives 0.
     */
    fun getCapacity(capacityStr: String): Int {
        try {
            return capacityStr.toInt()
        } catch (e: Exception) {
            try {
                // "CCA" is checked first because removing only "A" from "650CCA" would leave
                // "650CC".
                return if (capacityStr.contains("CCA")) {
                    capacityStr.replace("CCA", "").toInt()
                } else {
                    capacityStr.replace("A", "").toInt()
                }
            } catch (e2: Exception) {
            }

        }

        return 0
    }

    /**
     * Appends "CCA" for the BCI, JIS, SAE and CCA standards (codes 8, 3, 7, 1 and any unknown
     * code) and "A" otherwise, so 550 with code 3 gives "550CCA".
     */
    fun getCapacityStr(capacity: Int, standardCode: Int): String {
        val result = when (getBatteryStandardStr(standardCode)) {
            "BCI", "JIS", "SAE", "CCA" -> {
                "$capacity" + "CCA"

            }
            else -> {
                "$capacity" + "A"
            }
        }
        return result
    }
}
