/*
 * HttpLoggingInterceptor logger whose log ignores every message it receives.
 */
package app.http.logging

import okhttp3.logging.HttpLoggingInterceptor

/**
 * 丢弃日志的记录者.
 */
object DiscardLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        //不作处理
    }
}
