/*
 * Passes each OkHttp logging interceptor message unchanged to LogUtils at debug level.
 */
package app.lib.http.support.logging

import com.blankj.utilcode.util.LogUtils
import okhttp3.logging.HttpLoggingInterceptor

/**
 * 通过LogUtils输出日志的记录者.
 */
object LogUtilsLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        LogUtils.d(message)
    }
}
