/*
 * Sends the image at a URI to the system print service, scaled to fit the page, once it has
 * confirmed that the device has the printing feature; a missing feature or any exception is logged
 * and shown as a toast.
 */
package com.dorritro.btmobile.lib.utils

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import androidx.print.PrintHelper
import com.dorritro.btmobile.lib.widget.ToastTools

object PrintUtils {


    fun printImage(context: Context, fileUri: Uri) {
        // 检查是否支持打印功能
        if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_PRINTING)) {
            Log.e("123", "Feature android.software.print not available")
            ToastTools.showToast(context, "System no support print")
            return
        }

        try {
            val printHelper = PrintHelper(context)
            // 设置缩放模式，确保图片不被拉伸
            printHelper.scaleMode = PrintHelper.SCALE_MODE_FIT
            // 使用系统打印服务
            printHelper.printBitmap("report.jpg - test print", fileUri, PrintHelper.OnPrintFinishCallback { })
        } catch (e: Exception) {
            Log.e("123", "打印过程出现问题: ${e.message}")
            ToastTools.showToast(context, "print error: ${e.message}")
            e.printStackTrace()
        }
    }

}
