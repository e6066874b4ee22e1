/*
 * Wraps suspend network calls so each one runs on Dispatchers.IO and either returns the response
 * whose code signals success or throws. request and request2 accept only the string code 2000.
 * They turn 499 and 408 into fixed app strings and any other code into a resource string looked up
 * by that code, then throw HttpErrException. request2 also attaches the actual request URL.
 * requestOAuth instead succeeds on numeric code 0 and registers the returned tokens with the SDK
 * account before returning.
 */
package com.dorritro.btmobile.lib.http

import androidx.core.os.bundleOf
import com.blankj.utilcode.util.Utils
import com.dorritro.btmobile.lib.R
import com.dorritro.btmobile.lib.bean.base.Resp
import com.dorritro.btmobile.lib.bean.response.ResponseLogin
import com.dorritro.lms.sdk.Config
import com.dorritro.lms.sdk.LMS
import com.dorritro.lms.sdk.utils.StringUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

open class BaseRepository {
    /**
     * 请求结果处理
     */

    suspend fun <T> request(block: suspend () -> Resp<T>): Resp<T> = withContext(Dispatchers.IO) {
        val resp = block()
        // Success is exactly the string "2000"; every other value takes the error path.
        if (resp.code == "2000") {
            resp
        } else {
            val msg :String = when (resp.code) {
                "499" -> {
                    Utils.getApp().getString(R.string.lms_setting_http_error)
                }
                "408" -> {
                    Utils.getApp().getString(R.string.http_time_out)
                }
                else -> {
                    // Codes other than 499 and 408 go to StringUtils.getResString to be turned
                    // into a message.
                    StringUtils.getResString(Utils.getApp(), resp.code)
                }
                }

           throw  HttpErrException(msg =msg, code = resp.code,url =  "123")
        }
    }

    /**
     * The same check as request, under the name BatteryRepository uses.
     */
    suspend fun <T> callRequest(block: suspend () -> Resp<T>): Resp<T> = request(block)

    suspend fun <T> request2(block: suspend () -> Response<Resp<T>>): Response<Resp<T>> =
        withContext(Dispatchers.IO) {
            val response = block()
            // The URL comes from the raw OkHttp request, so the thrown exception can say which
            // call failed.
            val url = response.raw().request.url.toString()
            // Retrofit's body() is null for a non-2xx reply, so this !! throws
            // NullPointerException there rather than HttpErrException.
            val resp = response.body()!!
            if (resp.code == "2000") {
                response
            } else {
                val msg = when (response.body()!!.code) {
                        "499" -> {
                            Utils.getApp().getString(R.string.lms_setting_http_error)
                        }
                        "408" -> {
                            Utils.getApp().getString(R.string.http_time_out)
                        }
                    else -> {
                        StringUtils.getResString(Utils.getApp(), response.body()!!.code)
                    }
                }
                throw  HttpErrException(msg =msg, code = response.body()!!.code,url = url )
            }
        }

    suspend fun requestOAuth(block: suspend () -> ResponseLogin): ResponseLogin =
        withContext(Dispatchers.IO) {
            val response = block()
            // Unlike the other two methods, success here is the numeric code 0, and failure throws
            // a plain Exception carrying the server's msg.
            if (response.code == 0) {
                // The token signs the login SDK in as its own login does (UserInfoManager and the SDK's calls read it there).
                LMS.getInstance().accountManagerHelper.addAccountExplicitly(bundleOf("TOKEN" to response.access_token,
                    "REFRESH_TOKE" to response.refresh_token, "TOKEN_EXPIRES" to response.expires_in,
                    "LOGIN_TIME" to System.currentTimeMillis().toString()), Config.KEY_DEFAULT_ACCOUNT_NAME, "")
                response
            } else {
                throw   Exception(response.msg)
            }
        }

    class TokenInvalidException(
        msg: String = "token失效，请重新登录",
    ) : Exception(msg)

    class ServerException(
        msg: String = "无法连接服务器,请检查网络设置",
    ) : Exception(msg)

    class HttpErrException(
        msg: String,
        code: String,
        var url : String
    ) : Exception(msg)
}
