/*
 * Wraps the user-account HTTP calls as suspend functions that return the Retrofit result to the
 * caller. Most methods read a saved "base_host" from SPUtils, fall back to a fixed default host,
 * append an endpoint path, run the URL through SignTool.signUrl, and pass the signed URL with a
 * request body to a UserApiService built by RetrofitConfig. getUserInfo and thirdRegister skip
 * that step and use only what the service itself is configured with. thirdLogin instead builds its
 * own Retrofit and OkHttp client on every call. No state is kept between calls, and the host is
 * re-read each time, so a changed base_host applies to the next request.
 */
package com.dorritro.module.user.repository

import app.lib.http.support.logging.LogUtilsLogger
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.bean.request.RequestFeedbackBody
import com.dorritro.btmobile.lib.bean.request.RequestForgetPassBody
import com.dorritro.btmobile.lib.bean.request.RequestRegisterEmailEntity1
import com.dorritro.btmobile.lib.bean.request.RequestSendCodeBody
import com.dorritro.btmobile.lib.bean.request.RequestThirdRegisterBody
import com.dorritro.btmobile.lib.bean.request.RequestUpdatePassBody
import com.dorritro.btmobile.lib.bean.request.RequestUpdateUserInfoBody
import com.dorritro.btmobile.lib.bean.response.BaseResponse
import com.dorritro.btmobile.lib.bean.response.ResponseLogin
import com.dorritro.btmobile.lib.bean.response.ResponseMessage
import com.dorritro.btmobile.lib.bean.request.RequestMessageListBody
import com.dorritro.btmobile.lib.bean.request.RequestMessageReadBody
import com.dorritro.btmobile.lib.http.BaseRepository
import com.dorritro.btmobile.lib.http.RetrofitConfig
import com.dorritro.btmobile.lib.http.RetrofitConfigInterceptor
import com.dorritro.btmobile.lib.http.api.UserApiService
import com.dorritro.btmobile.lib.http.converter.NobodyConverterFactory
import com.dorritro.btmobile.lib.http.converter.StringConverterFactory
import com.dorritro.btmobile.lib.http.tool.SignTool
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Stateless, so one instance can be shared. Each call builds its own service through
 * RetrofitConfig or, for thirdLogin, through a local Retrofit.
 */
internal class UserRepository : BaseRepository() {

    /**
     * No URL is passed here, so the endpoint comes from the UserApiService definition and the base
     * set up by createLenkorService.
     */
    suspend fun getUserInfo() =
        RetrofitConfig.createLenkorService(UserApiService::class.java).getUserInfo()

    /**
     * Returns the raw Response instead of an unwrapped BaseResponse, so callers can check the HTTP
     * status themselves. A null feedbackType is placed into the body as it is.
     */
    suspend fun feedback(question: String, contact: String, feedbackType: String?): Response<BaseResponse<Any>> {

        // When base_host holds a non-empty value, SPUtils is read twice: once for the test and
        // once for the value. When it is missing or empty, the literal default is used.
        val host = if(SPUtils.getInstance().getString("base_host", "") == ""){
            "https://api.vendor.example/"
        }else{
            SPUtils.getInstance().getString("base_host","")
        }
        // The path is joined without a separator, so a saved host must end in "/" as the default
        // does. Otherwise the host and "api" run together.
        val apiUrl = SignTool.signUrl(host + "api/v1/user/feedBack/askQuestion")
        return RetrofitConfig.createServiceFromBaseHost(UserApiService::class.java).sendFeedback(
            apiUrl,RequestFeedbackBody(question,contact,feedbackType)
        )
    }

    /**
     * Uses createDefaultService, unlike feedback, and forwards codeType unchanged.
     */
    suspend fun sendCode(account: String, codeType: Int): BaseResponse<Any> {
        val host = if(SPUtils.getInstance().getString("base_host", "") == ""){
            "https://api.vendor.example/"
        }else{
            SPUtils.getInstance().getString("base_host","")
        }
        val apiUrl = SignTool.signUrl(host + "api/v1/user/platUser/verificationCode")
        return RetrofitConfig.createDefaultService(UserApiService::class.java).sendCode(
            apiUrl, RequestSendCodeBody(account, codeType)
        )
    }

    /**
     * The two passwords are not compared here. Both go to the server as given.
     */
    suspend fun register(
        account: String,
        code: String,
        password: String,
        confirmPassword: String
    ): BaseResponse<Any> {
        val host = if(SPUtils.getInstance().getString("base_host", "") == ""){
            "https://api.vendor.example/"
        }else{
            SPUtils.getInstance().getString("base_host","")
        }
        val apiUrl = SignTool.signUrl(host + "api/v1/user/platUser/register")
        return RetrofitConfig.createDefaultService(UserApiService::class.java).registerByEmail(
            apiUrl,RequestRegisterEmailEntity1(
                account,code,password,confirmPassword
            )
        )
    }

    suspend fun forgetPass(
        account: String,
        code: String,
        password: String,
        confirmPassword: String
    ): BaseResponse<Any> {
        val host = if(SPUtils.getInstance().getString("base_host", "") == ""){
            "https://api.vendor.example/"
        }else{
            SPUtils.getInstance().getString("base_host","")
        }
        val apiUrl = SignTool.signUrl(host + "api/v1/user/platUser/forgetPassword")
        return RetrofitConfig.createDefaultService(UserApiService::class.java).forgetPassword(
            apiUrl,RequestForgetPassBody(account,code,password,confirmPassword)
        )
    }

    /**
     * Builds a fresh Retrofit and OkHttpClient on each call instead of using RetrofitConfig.
     * Connection pools and settings are therefore not shared with the other methods.
     */
    suspend fun thirdLogin(username: String, password: String): ResponseLogin {
        return Retrofit.Builder().apply {
            val host = if(SPUtils.getInstance().getString("base_host", "") == ""){
                "https://api.vendor.example/"
            }else{
                SPUtils.getInstance().getString("base_host","")
            }
            // Retrofit rejects a base URL whose path does not end in "/", and the trailing slash
            // here meets that rule.
            baseUrl(host+"lenkor-app-auth/")
            // Retrofit tries converter factories in the order they are added.
            // NobodyConverterFactory and StringConverterFactory therefore get first refusal before
            // Gson, which accepts any type and so must stay last.
            addConverterFactory(NobodyConverterFactory())
            addConverterFactory(StringConverterFactory.create())
            addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            addConverterFactory(GsonConverterFactory.create())
            val httpLoggingInterceptor = HttpLoggingInterceptor(LogUtilsLogger)
            // request bodies carry the password, so only request/response lines are logged
            httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
            client(OkHttpClient.Builder().apply {
                retryOnConnectionFailure(true)
                // Connect, read and write each time out after 20 seconds. A failed connection is
                // retried by OkHttp because of the line above.
                connectTimeout(20, TimeUnit.SECONDS)
                readTimeout(20, TimeUnit.SECONDS)
                writeTimeout(20, TimeUnit.SECONDS)
                // Application interceptors run in the order they are added, so the logger sees
                // each request after RetrofitConfigInterceptor has processed it.
                addInterceptor(RetrofitConfigInterceptor())
                addInterceptor(httpLoggingInterceptor)//加日志拦截器
            }.build())
        }.build().create(UserApiService::class.java).login(
            "password","server",username,password
        )
    }

    /**
     * Sends the request without a signed URL, and the same password fills both password fields of
     * the body.
     */
    suspend fun thirdRegister(loginType: Int, code: String, email: String, openId: String,password: String): BaseResponse<Any> {
        return RetrofitConfig.createDefaultService(UserApiService::class.java).bindAndRegister(
            RequestThirdRegisterBody(
                loginType, code, email, openId,password,password
            )
        )
    }

    /**
     * The caller supplies the whole body, so any field checks belong to the caller.
     */
    suspend fun updateName(body: RequestUpdateUserInfoBody): BaseResponse<Any> {
        val host = if(SPUtils.getInstance().getString("base_host", "") == ""){
            "https://api.vendor.example/"
        }else{
            SPUtils.getInstance().getString("base_host","")
        }
        val apiUrl = SignTool.signUrl(host + "api/v1/user/platUser/updateNew")
        return RetrofitConfig.createLenkorService(UserApiService::class.java).updateUserInfo(apiUrl,body)
    }

    /**
     * oldPassword fills the first two fields of RequestUpdatePassBody and newPassword the third,
     * in the constructor's order.
     */
    suspend fun updatePass(oldPassword: String, newPassword: String): BaseResponse<Any> {
        val host = if(SPUtils.getInstance().getString("base_host", "") == ""){
            "https://api.vendor.example/"
        }else{
            SPUtils.getInstance().getString("base_host","")
        }
        val apiUrl = SignTool.signUrl(host + "api/v1/user/platUser/updatePassword")
        return RetrofitConfig.createServiceFromBaseHost(UserApiService::class.java).updatePassword(
            apiUrl,RequestUpdatePassBody(oldPassword,oldPassword,newPassword)
        )
    }

    /**
     * pageIndex and pageSize are forwarded without range checks, so paging rules are set by the
     * server.
     */
    suspend fun getMessageList(pageIndex: Int, pageSize: Int): BaseResponse<ArrayList<ResponseMessage>> {
        val host = if(SPUtils.getInstance().getString("base_host", "") == ""){
            "https://api.vendor.example/"
        }else{
            SPUtils.getInstance().getString("base_host","")
        }
        val apiUrl = SignTool.signUrl(host + "api/v1/user/message/list")
        return RetrofitConfig.createServiceFromBaseHost(UserApiService::class.java)
            .getMessageList(apiUrl, RequestMessageListBody(pageIndex, pageSize))
    }

    /**
     * The id is sent unchanged inside RequestMessageReadBody. Whether marking an already-read
     * message again is accepted depends on the server.
     */
    suspend fun markMessageRead(id: String): BaseResponse<Any> {
        val host = if(SPUtils.getInstance().getString("base_host", "") == ""){
            "https://api.vendor.example/"
        }else{
            SPUtils.getInstance().getString("base_host","")
        }
        val apiUrl = SignTool.signUrl(host + "api/v1/user/message/read")
        return RetrofitConfig.createServiceFromBaseHost(UserApiService::class.java).markMessageRead(apiUrl, RequestMessageReadBody(id))
    }
}
