package com.dorritro.btmobile.pro.jni.btmobile

import com.dorritro.btmobile.pro.jni.btmobile.bean.CrankingAnalyzeBean
import com.dorritro.btmobile.pro.jni.btmobile.so.ibmfilter

/**
 * 启动电压分析工具: hands the 4 ms voltage samples to the native analyser (libibmfilter) and its crank results
 * (jni.ibmfilter.Output) to the listener. Loads the library itself, so every screen that analyses can use it.
 */
class VolTool {

    companion object {
        init {
            System.loadLibrary("ibmfilter")
        }
    }

    fun Version(): String = ibmfilter.Version()

    /** Starts a new analysis: what was fed before is forgotten. */
    fun Init() = ibmfilter.Init()

    fun Input(data: FloatArray) = ibmfilter.Input(data.size, data)

    fun setListener(listener: (CrankingAnalyzeBean) -> Unit) {
        com.dorritro.btmobile.pro.jni.btmobile.jni.ibmfilter.listener = listener
    }
}
