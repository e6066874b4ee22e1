package com.dorritro.btmobile.lib.http

import app.lib.http.support.logging.LogUtilsLogger
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.http.converter.NobodyConverterFactory
import com.dorritro.btmobile.lib.http.converter.StringConverterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit服务创建
 *
 * The host is SP "base_host" (the server the app is set to), or the default host when it is
 * unset or empty. It is read on every create call, so a changed host applies to the next
 * service.
 */
object RetrofitConfig {

    /**
     * 默认服务器地址
     */
    const val DEFAULT_HOST = "https://api.service.example/"

    /**
     * 用户服务的路径前缀
     */
    private const val LENKOR_USER_PATH = "lenkor-app-user/"

    private val okHttpClient: OkHttpClient by lazy {
        val httpLoggingInterceptor = HttpLoggingInterceptor(LogUtilsLogger)
        // request bodies carry passwords, so only request/response lines are logged
        httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
        OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(RetrofitConfigInterceptor())
            .addInterceptor(httpLoggingInterceptor)
            .build()
    }

    /**
     * 当前服务器地址，以 "/" 结尾
     */
    fun getBaseHost(): String {
        val host = SPUtils.getInstance().getString("base_host", "")
        return if (host.isNullOrEmpty()) DEFAULT_HOST else withSlash(host)
    }

    fun <T> createDefaultService(serviceClass: Class<T>): T = createService(serviceClass, getBaseHost())

    fun <T> createServiceFromBaseHost(serviceClass: Class<T>): T = createService(serviceClass, getBaseHost())

    fun <T> createLenkorService(serviceClass: Class<T>): T =
        createService(serviceClass, getBaseHost() + LENKOR_USER_PATH)

    /**
     * 以给定地址创建服务
     */
    fun <T> createService(serviceClass: Class<T>, baseHost: String): T {
        return Retrofit.Builder()
            .baseUrl(withSlash(baseHost))
            // Retrofit asks converter factories in order: Gson accepts any type, so it goes last.
            .addConverterFactory(NobodyConverterFactory())
            .addConverterFactory(StringConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okHttpClient)
            .build()
            .create(serviceClass)
    }

    private fun withSlash(host: String) = if (host.endsWith("/")) host else "$host/"
}
