/*
 * Declares the server endpoints as Retrofit suspend functions, so each call runs in a coroutine
 * and returns the parsed body. Body-typed calls throw on a non-2xx status, while sendFeedback's
 * Response return lets the caller read the status itself. Request objects go out as JSON through
 * the Gson factory that RetrofitConfig adds last, and the same converter chain parses each
 * BaseResponse wrapper. The headers from RetrofitConfigInterceptor go on every call. Only
 * getUserInfo, login and bindAndRegister use fixed relative paths; the rest take their whole
 * address from the caller, built from RetrofitConfig.getBaseHost() and signed before the call.
 */
package com.dorritro.btmobile.lib.http.api

import com.dorritro.btmobile.lib.bean.base.Resp
import com.dorritro.btmobile.lib.bean.request.RequestBatteryDetailBody
import com.dorritro.btmobile.lib.bean.request.RequestFeedbackBody
import com.dorritro.btmobile.lib.bean.request.RequestForgetPassBody
import com.dorritro.btmobile.lib.bean.request.RequestLastVersionBody
import com.dorritro.btmobile.lib.bean.request.RequestMessageListBody
import com.dorritro.btmobile.lib.bean.request.RequestMessageReadBody
import com.dorritro.btmobile.lib.bean.request.RequestRegisterEmailEntity1
import com.dorritro.btmobile.lib.bean.request.RequestReportDeleteBody
import com.dorritro.btmobile.lib.bean.request.RequestReportQueryBody
import com.dorritro.btmobile.lib.bean.request.RequestReportUploadBody
import com.dorritro.btmobile.lib.bean.request.RequestSearchBatteryListBody
import com.dorritro.btmobile.lib.bean.request.RequestSendCodeBody
import com.dorritro.btmobile.lib.bean.request.RequestSnListBody
import com.dorritro.btmobile.lib.bean.request.RequestStatementBody
import com.dorritro.btmobile.lib.bean.request.RequestThirdRegisterBody
import com.dorritro.btmobile.lib.bean.request.RequestUpdateLatestBody
import com.dorritro.btmobile.lib.bean.request.RequestUpdatePassBody
import com.dorritro.btmobile.lib.bean.request.RequestUpdateUserInfoBody
import com.dorritro.btmobile.lib.bean.response.BaseResponse
import com.dorritro.btmobile.lib.bean.response.ResponseBatteryCarBrand
import com.dorritro.btmobile.lib.bean.response.ResponseBatteryCarDetail
import com.dorritro.btmobile.lib.bean.response.ResponseBatteryCarList
import com.dorritro.btmobile.lib.bean.response.ResponseBatteryCarModel
import com.dorritro.btmobile.lib.bean.response.ResponseBatteryCarType
import com.dorritro.btmobile.lib.bean.response.ResponseBatteryCarYear
import com.dorritro.btmobile.lib.bean.response.ResponseLastVersion
import com.dorritro.btmobile.lib.bean.response.ResponseLogin
import com.dorritro.btmobile.lib.bean.response.ResponseMessage
import com.dorritro.btmobile.lib.bean.response.ResponseReportQuery
import com.dorritro.btmobile.lib.bean.response.ResponseSnInfo
import com.dorritro.btmobile.lib.bean.response.ResponseStatement
import com.dorritro.btmobile.lib.bean.response.ResponseUpdateLatest
import com.dorritro.btmobile.lib.bean.response.ResponseUserInfo
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * 应用服务器接口
 *
 * Calls taking a @Url get the full signed address from the caller (see SignTool); the others are
 * relative to the base the service was created with (RetrofitConfig).
 */
interface UserApiService {

    // ---------- 用户 ----------

    /**
     * 用户信息，相对 RetrofitConfig.createLenkorService 的地址
     */
    @POST("api/v1/user/info")
    suspend fun getUserInfo(): BaseResponse<ResponseUserInfo>

    /**
     * 密码登录（OAuth），相对 "{host}/lenkor-app-auth/"
     */
    @FormUrlEncoded
    @POST("oauth/token")
    suspend fun login(
        @Query("grant_type") grantType: String,
        @Query("scope") scope: String,
        @Query("username") username: String,
        @Field("password") password: String
    ): ResponseLogin

    @POST
    suspend fun sendCode(@Url url: String, @Body body: RequestSendCodeBody): BaseResponse<Any>

    /**
     * The request entity goes out as JSON in the body, and the signature does not cover the body,
     * because SignTool hashes only query parameters.
     */
    @POST
    suspend fun registerByEmail(@Url url: String, @Body body: RequestRegisterEmailEntity1): BaseResponse<Any>

    /**
     * Like sendCode, the data is untyped, so only BaseResponse's own fields have fixed types.
     */
    @POST
    suspend fun forgetPassword(@Url url: String, @Body body: RequestForgetPassBody): BaseResponse<Any>

    /**
     * 第三方账号绑定并注册
     */
    @POST("api/v1/user/platUser/bindAndRegister")
    suspend fun bindAndRegister(@Body body: RequestThirdRegisterBody): BaseResponse<Any>

    /**
     * Unlike bindAndRegister just above, which resolves against the service's base URL, this call
     * takes its whole address from url.
     */
    @POST
    suspend fun updateUserInfo(@Url url: String, @Body body: RequestUpdateUserInfoBody): BaseResponse<Any>

    /**
     * The body is not written to the log, because RetrofitConfig keeps its logger at the BASIC
     * level.
     */
    @POST
    suspend fun updatePassword(@Url url: String, @Body body: RequestUpdatePassBody): BaseResponse<Any>

    /**
     * 意见反馈，返回完整响应
     */
    @POST
    suspend fun sendFeedback(@Url url: String, @Body body: RequestFeedbackBody): Response<Resp<Any>>

    /**
     * 消息标为已读，id 为消息ID
     */
    /**
     * 消息列表，一页（pageIndex 从 1 开始）
     */
    @POST
    suspend fun getMessageList(@Url url: String, @Body body: RequestMessageListBody): BaseResponse<ArrayList<ResponseMessage>>

    /**
     * Whatever identifies the message travels in the body, so it is outside the signature, which
     * covers only query parameters.
     */
    @POST
    suspend fun markMessageRead(@Url url: String, @Body body: RequestMessageReadBody): BaseResponse<Any>

    // ---------- 应用 ----------

    @POST
    suspend fun getLastVersion(@Url url: String, @Body body: RequestLastVersionBody): BaseResponse<ResponseLastVersion>

    /**
     * AppRepository.getStatementUrl calls this with a signed {host}api/v1/app/statement/pageUrl
     * and a body of product type, language and statement type.
     */
    @POST
    suspend fun getStatementUrl(@Url url: String, @Body body: RequestStatementBody): BaseResponse<ResponseStatement>

    /**
     * AppRepository.getPackageSnList calls this for one serial number. A package id from this
     * result then goes to getPackageInfo.
     */
    @POST
    suspend fun getPackageSnList(@Url url: String, @Body body: RequestSnListBody): BaseResponse<ResponseSnInfo>

    /**
     * This is the second step after getPackageSnList: the body carries the same serial number and
     * the chosen package id as businessId.
     */
    @POST
    suspend fun getPackageInfo(@Url url: String, @Body body: RequestUpdateLatestBody): BaseResponse<ResponseUpdateLatest>

    // ---------- 电池库 ----------

    @POST
    suspend fun getBatteryDetail(@Url url: String, @Body body: RequestBatteryDetailBody): BaseResponse<ResponseBatteryCarDetail>

    /**
     * A GET has no body, so any filter has to be in the URL's query, where SignTool.signRequest
     * can add it before signing.
     */
    @GET
    suspend fun getBatteryCarTypes(@Url url: String): BaseResponse<List<ResponseBatteryCarType>>

    /**
     * This has the same shape as getBatteryCarTypes: a full list parsed by Gson, with only the
     * URL's query choosing what comes back.
     */
    @GET
    suspend fun getBatteryCarBrands(@Url url: String): BaseResponse<List<ResponseBatteryCarBrand>>

    /**
     * Models are selected the same way, through parameters in url.
     */
    @GET
    suspend fun getBatteryCarModels(@Url url: String): BaseResponse<List<ResponseBatteryCarModel>>

    /**
     * Each of these GET calls gets its own signed URL, because signing adds a new timestamp and
     * nonce every time.
     */
    @GET
    suspend fun getBatteryCarYears(@Url url: String): BaseResponse<List<ResponseBatteryCarYear>>

    /**
     * The search is a POST, so its criteria go in a JSON body, and Gson builds the ArrayList
     * directly for this declared type.
     */
    @POST
    suspend fun searchBatteryList(@Url url: String, @Body body: RequestSearchBatteryListBody): BaseResponse<ArrayList<ResponseBatteryCarList>>

    // ---------- 测试报告 ----------

    @POST
    suspend fun deleteReport(@Url url: String, @Body body: RequestReportDeleteBody): BaseResponse<Any>

    /**
     * The query returns one ResponseReportQuery object. deleteReport and uploadReport use the same
     * signed-URL pattern.
     */
    @POST
    suspend fun queryReport(@Url url: String, @Body body: RequestReportQueryBody): BaseResponse<ResponseReportQuery>

    /**
     * 上传报告，data 为服务器生成的报告ID
     */
    @POST
    suspend fun uploadReport(@Url url: String, @Body body: RequestReportUploadBody): BaseResponse<String>
}
