/*
 * Holds one analysis result handed to the jni ibmfilter listener; as a data class, its generated
 * equals compares volData by array reference, not content.
 */
package com.dorritro.btmobile.pro.jni.btmobile.bean

data class CrankingAnalyzeBean(
    val type: Int,
    val volMin: Float,
    val volStart: Float,
    val crankingTimeCount: Int,
    val volData: FloatArray,
    val secondIndex: Int,
) {
    // volData is left out of the text form
    override fun toString(): String =
        "CrankingAnalyzeBean(type=$type, volMin=$volMin, volStart=$volStart, crankingTimeCount=$crankingTimeCount, secondIndex=$secondIndex)"
}
