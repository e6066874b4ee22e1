package com.dorritro.btmobile.lib.http.tool

import com.dorritro.lms.sdk.Config
import java.security.MessageDigest
import java.util.UUID
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * 请求签名工具
 *
 * Signing adds appKey, timestamp (milliseconds) and nonce to the query, then sign: the upper-case
 * MD5 hex of every query parameter sorted by name as "name=value" joined by "&", followed by
 * "&appSecret=" and the secret. Values are taken unencoded. The URL's own query parameters
 * and the ones passed to signRequest are signed the same way.
 */
class SignTool private constructor() {

    /**
     * 对完整地址签名，返回带签名参数的地址
     */
    fun signUrl(url: String): String = signRequest(url, emptyMap())

    /**
     * 把参数加入地址的查询串并签名，返回带签名参数的地址
     */
    fun signRequest(url: String, params: Map<String, String>): String {
        val builder = url.toHttpUrl().newBuilder()
        params.forEach { (name, value) -> builder.addQueryParameter(name, value) }
        builder.addQueryParameter("appKey", Config.APP_KEY)
        builder.addQueryParameter("timestamp", System.currentTimeMillis().toString())
        builder.addQueryParameter("nonce", UUID.randomUUID().toString().replace("-", ""))
        val unsigned = builder.build()
        val sorted = sortedMapOf<String, String>()
        for (name in unsigned.queryParameterNames) {
            sorted[name] = unsigned.queryParameter(name) ?: ""
        }
        builder.addQueryParameter("sign", sign(sorted))
        return builder.build().toString()
    }

    companion object {
        @JvmStatic
        val instance: SignTool by lazy { SignTool() }

        fun signUrl(url: String): String = instance.signUrl(url)

        /**
         * 计算签名
         */
        @JvmStatic
        fun sign(sortedParams: Map<String, String>): String {
            val text = sortedParams.entries.joinToString("&") { "${it.key}=${it.value}" } +
                    "&appSecret=" + Config.APP_SECRET
            val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            return digest.joinToString("") { "%02X".format(it) }
        }
    }
}
