/*
 * Static Output wraps each incoming analysis result in a CrankingAnalyzeBean, logs it, and passes
 * it to listener when one is set.
 */
package com.dorritro.btmobile.pro.jni.btmobile.jni

import com.elvishew.xlog.XLog
import com.dorritro.btmobile.pro.jni.btmobile.bean.CrankingAnalyzeBean

object ibmfilter {

    @JvmStatic
    fun Output(type: Int, crankingTimeCount: Int, secondIndex: Int, volMin: Float, volStart: Float, dataArray: FloatArray) {
        val bean = CrankingAnalyzeBean(type, volMin, volStart, crankingTimeCount, dataArray, secondIndex)
        XLog.tag("so_tag").d("分析回调: ${bean}")
        listener?.invoke(bean)
    }

    var listener: ((CrankingAnalyzeBean) -> Unit)? = null

}
