/*
 * Parses a numeric string as a Float and formats it with exactly two decimals and at least one
 * integer digit, e.g. "5" gives "5.00" and ".5" gives "0.50"; unparsable input returns "0".
 */
package com.dorritro.btmobile.lib.utils

import android.text.TextUtils
import android.util.Log
import com.elvishew.xlog.XLog
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * 功能：数值保留两位小数
 */
object BTUtils {

    fun formatFloat(dataVal: String): String {
        return try {
            val fl = dataVal.toFloat()
            // English symbols keep the dot as the decimal separator whatever the device locale.
            val decimalFormat = DecimalFormat("##0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH))
            val flStr = decimalFormat.format(fl)
            if (TextUtils.equals(flStr, "∞")) {
                XLog.e("数据获取异常无穷大\"##0.00\":${flStr}")
                "0"
            } else {
                flStr
            }
        } catch (e: Exception) {
            Log.e("123", "BTUtils formatFloat error: ${e.message}")
            "0"
        }
    }

}
