package com.dorritro.btmobile.pro.jni.btmobile

import android.net.Uri
import com.blankj.utilcode.util.Utils
import com.dorritro.module.battery.activity.demo.viewmodel.CrankingTestDemoViewModel
import com.elvishew.xlog.XLog

/**
 * 读取电压文件: replays a voltage log (as VolRepository writes it: a header line, then one voltage a line) into the
 * analyser, in batches of up to 255 samples as the tester sends them, until the file ends or the view model stops
 * analysing (a result came).
 */
class ReadTool(private val vm: CrankingTestDemoViewModel) {

    fun read(volTool: VolTool, fileUri: Uri?) {
        val uri = fileUri ?: return
        try {
            Utils.getApp().contentResolver.openInputStream(uri)!!.bufferedReader().useLines { lines ->
                // lines that are no number (the header) are skipped
                for (batch in lines.mapNotNull { it.trim().toFloatOrNull() }.chunked(255)) {
                    if (!vm.isVolAnalyze()) break
                    volTool.Input(batch.toFloatArray())
                }
            }
        } catch (e: Exception) {
            XLog.e("读取电压文件异常: ${e.message}")
        }
    }
}
