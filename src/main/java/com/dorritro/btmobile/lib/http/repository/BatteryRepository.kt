/*
 * Builds signed calls to the battery and test-report endpoints of a remote service, one suspend
 * function per endpoint, each wrapped in callRequest from BaseRepository. Every function resolves
 * the host from the stored base_host preference, falling back to a fixed default when it is empty,
 * appends an endpoint path, signs the resulting URL through SignTool and hands it, with any
 * request body, to a UserApiService built by RetrofitConfig. The vehicle lookup functions form a
 * chain in which each step takes the ids of the previous step plus one more, ending at the battery
 * list search. No state is kept between calls, so a changed preference takes effect on the next
 * call.
 */
package com.dorritro.btmobile.lib.http.repository

import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.bean.battery.BatteryJsonType
import com.dorritro.btmobile.lib.bean.request.RequestBatteryDetailBody
import com.dorritro.btmobile.lib.bean.request.RequestReportDeleteBody
import com.dorritro.btmobile.lib.bean.request.RequestReportQueryBody
import com.dorritro.btmobile.lib.bean.request.RequestReportUploadBody
import com.dorritro.btmobile.lib.bean.request.RequestSearchBatteryListBody
import com.dorritro.btmobile.lib.http.BaseRepository
import com.dorritro.btmobile.lib.http.RetrofitConfig
import com.dorritro.btmobile.lib.http.api.UserApiService
import com.dorritro.btmobile.lib.http.tool.SignTool

class BatteryRepository : BaseRepository() {

    /**
     * 获取电池详情
     */
    suspend fun getBatteryDetail(batteryCode: String) = callRequest {
        // The preference is read once for the empty test and again for the value, so the host is
        // taken fresh on every call; a stored host is used exactly as stored, so it must end with
        // a slash for the path appended below to form a valid URL.
        val baseHost = SPUtils.getInstance().getString("base_host","").run {
            if (this == "") "https://api.service.example/" else SPUtils.getInstance().getString("base_host","")
        }
        // signUrl signs the bare URL only; the battery code travels in the request body and is not
        // part of what is passed to the signer here.
        val signUrl = SignTool.instance.signUrl("${baseHost}api/v1/baseinfo/outCar/batteryInfo")
        val userApiService = RetrofitConfig.createServiceFromBaseHost(serviceClass = UserApiService::class.java)
        userApiService.getBatteryDetail(
            url = signUrl,
            body = RequestBatteryDetailBody(
                bciNo = batteryCode,
                languageId = "7"
            )
        )
    }

    /**
     * 获取车型类别
     */
    suspend fun getMake() = callRequest {
        val baseHost = SPUtils.getInstance().getString("base_host","").run {
            if (this == "") "https://api.service.example/" else SPUtils.getInstance().getString("base_host","")
        }
        // The call that follows sends no body, so the map handed to signRequest is the only place
        // these lookup parameters are passed.
        val requestParam = mutableMapOf<String, String>().apply {
            put("languageId", "7")
        }
        val signUrl = SignTool.instance.signRequest("${baseHost}api/v1/baseinfo/outCarApi/findCarType", requestParam)
        val userApiService = RetrofitConfig.createServiceFromBaseHost(serviceClass = UserApiService::class.java)
        userApiService.getBatteryCarTypes(
            url = signUrl,
        )
    }

    /**
     * 根据车型类别 获取品牌
     */
    suspend fun getMake2(carTypeId:Int) = callRequest {
        val baseHost = SPUtils.getInstance().getString("base_host","").run {
            if (this == "") "https://api.service.example/" else SPUtils.getInstance().getString("base_host","")
        }
        val requestParam = mutableMapOf<String, String>().apply {
            put("carType", carTypeId.toString())
        }
        val signUrl = SignTool.instance.signRequest("${baseHost}api/v1/baseinfo/outCarApi/findCarBrand", requestParam)
        val userApiService = RetrofitConfig.createServiceFromBaseHost(serviceClass = UserApiService::class.java)
        userApiService.getBatteryCarBrands(
            url = signUrl,
        )
    }
    /**
     * 根据品牌 获取车型
     */
    suspend fun getMake3(carTypeId:Int,brand:Int) = callRequest {
        val baseHost = SPUtils.getInstance().getString("base_host","").run {
            if (this == "") "https://api.service.example/" else SPUtils.getInstance().getString("base_host","")
        }
        // Each lookup level repeats the earlier ids and adds one more, so for carTypeId 3 and
        // brand 12 this map holds carType=3 and brandId=12, and getMake4 adds modelId on top.
        val requestParam = mutableMapOf<String, String>().apply {
            put("carType", carTypeId.toString())
            put("brandId", brand.toString())
        }
        val signUrl = SignTool.instance.signRequest("${baseHost}api/v1/baseinfo/outCarApi/findCarModel", requestParam)
        val userApiService = RetrofitConfig.createServiceFromBaseHost(serviceClass = UserApiService::class.java)
        userApiService.getBatteryCarModels(
            url = signUrl,
        )
    }
    /**
     * 根据车型 获取年份
     */
    suspend fun getMake4(carTypeId:Int,brand:Int,model:Int) = callRequest {
        val baseHost = SPUtils.getInstance().getString("base_host","").run {
            if (this == "") "https://api.service.example/" else SPUtils.getInstance().getString("base_host","")
        }
        val requestParam = mutableMapOf<String, String>().apply {
            put("carType", carTypeId.toString())
            put("brandId", brand.toString())
            put("modelId", model.toString())
        }
        val signUrl = SignTool.instance.signRequest("${baseHost}api/v1/baseinfo/outCarApi/findCarYeas", requestParam)
        val userApiService = RetrofitConfig.createServiceFromBaseHost(serviceClass = UserApiService::class.java)
        userApiService.getBatteryCarYears(
            url = signUrl,
        )
    }
    /**
     * 搜索电池列表
     */
    suspend fun getMake5(carTypeId:Int,brand:Int,model:Int,year:String) = callRequest {
        val baseHost = SPUtils.getInstance().getString("base_host","").run {
            if (this == "") "https://api.service.example/" else SPUtils.getInstance().getString("base_host","")
        }
        // Unlike the lookups before it, the final search carries its four filters in a request
        // body and signs only the URL; year is passed as a string rather than an id.
        val signUrl = SignTool.instance.signUrl("${baseHost}api/v1/baseinfo/outCar/carListGroupBy")
        val userApiService = RetrofitConfig.createServiceFromBaseHost(serviceClass = UserApiService::class.java)
        userApiService.searchBatteryList(
            url = signUrl,
            body = RequestSearchBatteryListBody(carTypeId,brand,model,year)
        )
    }

    /**
     * 删除报告
     */
    suspend fun reportDelete(reportId:String) = callRequest {
        val baseHost = SPUtils.getInstance().getString("base_host","").run {
            if (this == "") "https://api.service.example/" else SPUtils.getInstance().getString("base_host","")
        }
        val signUrl = SignTool.instance.signUrl("${baseHost}api/v1/outProduce/testReport/delTestReport")
        // This function alone builds its service with createService and an explicit base: the
        // host, resolved a third time here instead of reusing baseHost, with /device-app-vci/
        // appended.
        val userApiService = RetrofitConfig.createService(serviceClass = UserApiService::class.java, baseHost = SPUtils.getInstance().getString("base_host","").run {
            if (this == "") "https://api.service.example/" else SPUtils.getInstance().getString("base_host","")
        } + "/device-app-vci/")
        // The delete body takes a list of ids, so the single report id is wrapped in a one-element
        // list.
        val reportIds = ArrayList<String>()
        reportIds.add(reportId)
        userApiService.deleteReport(
            url = signUrl,
            body = RequestReportDeleteBody(reportIds)
        )
    }

    /**
     * 上传报告查询
     */
    suspend fun reportQuery(page: Int,pageSize:Int,searchContent:String) = callRequest {
        val baseHost = SPUtils.getInstance().getString("base_host","").run {
            if (this == "") "https://api.service.example/" else SPUtils.getInstance().getString("base_host","")
        }
        val signUrl = SignTool.instance.signUrl("${baseHost}api/v1/outProduce/testReport/getTestReport")
        val userApiService = RetrofitConfig.createServiceFromBaseHost(serviceClass = UserApiService::class.java)
        // The query sends the app's current language code from BatteryJsonType, while the vehicle
        // lookups and battery detail send a fixed language id.
        userApiService.queryReport(
            url = signUrl,
            body = RequestReportQueryBody(
                page, pageSize,1,searchContent, "", languageId = BatteryJsonType.getLanguageCode()
            )
        )
    }

    /**
     * 上传报告
     */
    suspend fun reportUpload(serial:String,fileName:String,model:String) = callRequest {
        val baseHost = SPUtils.getInstance().getString("base_host","").run {
            if (this == "") "https://api.service.example/" else SPUtils.getInstance().getString("base_host","")
        }
        val signUrl = SignTool.instance.signUrl("${baseHost}api/v1/outProduce/testReport/addTestReport")
        // 全零序列号按空序列号上传
        val s = if (serial == "00000000000000") "" else serial
        val userApiService = RetrofitConfig.createServiceFromBaseHost(serviceClass = UserApiService::class.java)
        // Body fields are filled as the parameters are named: fileName goes into testInfo and
        // model into testTime.
        userApiService.uploadReport(
            url = signUrl,
            body = RequestReportUploadBody(
                sn = s, testInfo = fileName, testTime = model
            )
        )
    }
}
