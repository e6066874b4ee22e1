/*
 * HttpLoggingInterceptor logger that accepts each message and outputs nothing.
 */
package app.http.logging

import okhttp3.logging.HttpLoggingInterceptor

object SilentLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        // 不打印任何日志
    }
}
