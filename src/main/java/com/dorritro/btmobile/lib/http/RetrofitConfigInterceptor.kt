package com.dorritro.btmobile.lib.http

import android.preference.PreferenceManager
import android.text.TextUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.dorritro.lms.sdk.Config
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 公共请求头拦截器
 *
 * A signed-in user (SP "token" set and not "-1") is sent as "Bearer " + token, anyone else as
 * "Basic " + the SDK's default client token. The app language (SP preference "language", else the system
 * language) and the client type go along with every request.
 */
class RetrofitConfigInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val token = SPUtils.getInstance().getString("token", "")
        val auth = if (TextUtils.isEmpty(token) || TextUtils.equals("-1", token)) {
            "Basic " + Config.DEFAULT_AUTH_TOKEN
        } else {
            "Bearer $token"
        }
        val language = PreferenceManager.getDefaultSharedPreferences(Utils.getApp())
            .getString("language", "").orEmpty().ifEmpty { Locale.getDefault().language }
        val request = chain.request().newBuilder()
            .header("Authorization", auth)
            .header("language", language)
            .header("clientType", Config.CLIENT_TYPE)
            .header("from-source", Config.SOURCE_TYPE)
            .build()
        return chain.proceed(request)
    }
}
