/*
 * Asks the server for the app version, statement pages and firmware packages. Each call creates a
 * fresh UserApiService and passes the signed absolute URL through @Url, so the service's own base
 * URL is never used for routing. The language sent in request bodies is read at call time from the
 * same preference the request interceptor uses for its header. The firmware lookup takes two
 * steps: getPackageSnList first, then getPackageInfo with a package id taken from that result.
 */
package com.dorritro.btmobile.lib.http.repository

import android.preference.PreferenceManager
import com.blankj.utilcode.util.Utils
import com.dorritro.btmobile.lib.bean.base.Resp
import com.dorritro.btmobile.lib.bean.battery.BatteryJsonType
import com.dorritro.btmobile.lib.bean.request.RequestLastVersionBody
import com.dorritro.btmobile.lib.bean.request.RequestSnListBody
import com.dorritro.btmobile.lib.bean.request.RequestStatementBody
import com.dorritro.btmobile.lib.bean.request.RequestUpdateLatestBody
import com.dorritro.btmobile.lib.bean.response.ResponseLastVersion
import com.dorritro.btmobile.lib.bean.response.ResponseSnInfo
import com.dorritro.btmobile.lib.bean.response.ResponseStatement
import com.dorritro.btmobile.lib.bean.response.ResponseUpdateLatest
import com.dorritro.btmobile.lib.http.BaseRepository
import com.dorritro.btmobile.lib.http.RetrofitConfig
import com.dorritro.btmobile.lib.http.api.UserApiService
import com.dorritro.btmobile.lib.http.tool.SignTool
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 应用相关接口：版本、声明页面、固件包
 *
 * Like BatteryRepository, every call builds its absolute URL from the current host and signs it.
 */
class AppRepository : BaseRepository() {

    /**
     * 检查最新版本
     *
     * @param productType 产品类型，如 "BT_Mobile_Pro"
     */
    suspend fun getVersion(productType: String): Resp<ResponseLastVersion> = request {
        // Each signature gets a new timestamp and nonce, so the URL is signed inside the request
        // block on every call and never kept.
        val signUrl = SignTool.instance.signUrl("${RetrofitConfig.getBaseHost()}api/v1/app/version/latest")
        // This builds a new Retrofit instance on each call. Its base from getBaseHost() is there
        // only because Retrofit requires one, since the absolute signUrl overrides it.
        RetrofitConfig.createServiceFromBaseHost(UserApiService::class.java).getLastVersion(
            url = signUrl,
            body = RequestLastVersionBody(productType, getLanguage())
        )
    }

    /**
     * 获取声明页面地址（用户协议、隐私政策等）
     *
     * A failed request (no connection or an error code) gives a Resp with no data instead of an
     * exception, so the caller simply gets no page URL.
     *
     * @param type 接口的声明类型
     */
    suspend fun getStatementUrl(type: Int): Resp<ResponseStatement> = request {
        // The statement type goes in the body, which the signature does not cover; here only
        // appKey, timestamp and nonce are signed.
        val signUrl = SignTool.instance.signUrl("${RetrofitConfig.getBaseHost()}api/v1/app/statement/pageUrl")
        // PRODUCT_TYPE is fixed here, unlike getVersion, whose product type comes from the caller.
        RetrofitConfig.createServiceFromBaseHost(UserApiService::class.java).getStatementUrl(
            url = signUrl,
            body = RequestStatementBody(PRODUCT_TYPE, getLanguage(), type)
        )
    }

    /**
     * 查询序列号可用的固件包
     */
    suspend fun getPackageSnList(sn: String): Resp<ResponseSnInfo> = request {
        // getBaseHost always ends in "/", so the path is appended without a leading slash.
        val signUrl = SignTool.instance.signUrl("${RetrofitConfig.getBaseHost()}api/v1/outProduce/soft/snList")
        // queryTime uses Locale.US so its digits stay ASCII under any device locale, but the time
        // zone is still the device's default.
        RetrofitConfig.createServiceFromBaseHost(UserApiService::class.java).getPackageSnList(
            url = signUrl,
            body = RequestSnListBody(
                sn = sn,
                queryTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date()),
                downloadLanguageId = BatteryJsonType.getLanguageCode().toString()
            )
        )
    }

    /**
     * 获取固件包下载信息
     *
     * @param softId 固件包ID（ResponseSnInfo.Record.maxVersionSoftId）
     */
    suspend fun getPackageInfo(sn: String, softId: Int): Resp<ResponseUpdateLatest> = request {
        // The sn must match the one whose package list gave softId.
        val signUrl = SignTool.instance.signUrl("${RetrofitConfig.getBaseHost()}api/v1/outProduce/soft/latest")
        // The package id is sent under the name businessId.
        RetrofitConfig.createServiceFromBaseHost(UserApiService::class.java).getPackageInfo(
            url = signUrl,
            body = RequestUpdateLatestBody(sn = sn, businessId = softId)
        )
    }

    /**
     * 应用语言：设置中的 "language"，未设置时为系统语言
     */
    private fun getLanguage(): String {
        // getString is nullable in the Android API, which is why isNullOrEmpty is used below.
        val language = PreferenceManager.getDefaultSharedPreferences(Utils.getApp()).getString("language", "")
        // For example, an unset or empty preference on a device set to French gives "fr", and a
        // saved "zh_CN" is sent as it is.
        return if (language.isNullOrEmpty()) Locale.getDefault().language else language
    }

    companion object {
        /**
         * This product type is used only for the statement request here.
         */
        const val PRODUCT_TYPE = "BT_Mobile_Pro"
    }
}
