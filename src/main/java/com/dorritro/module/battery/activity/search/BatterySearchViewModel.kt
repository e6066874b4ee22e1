/*
 * Drives a cascading vehicle lookup for batteries: category, then maker, model and year, then the
 * matching car list, then one battery's detail. Each method starts a coroutine through launchUI,
 * calls one repository method with keys taken from the choices made at earlier levels, and posts
 * the result to a SingleLiveEvent that the screen observes. The list levels turn response rows
 * into a SearchTypeBean of key and name pairs, so the screen can treat every level the same way.
 * Callers must pass the Data picked at each earlier level, so the calls follow the selection
 * order.
 */
package com.dorritro.module.battery.activity.search

import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.btmobile.lib.bean.response.ResponseBatteryCarDetail
import com.dorritro.btmobile.lib.bean.response.ResponseBatteryCarList
import com.dorritro.btmobile.lib.http.repository.BatteryRepository
import com.dorritro.btmobile.lib.ktbase.BaseViewModel
import com.dorritro.btmobile.lib.utils.SingleLiveEvent
import com.dorritro.module.battery.R

class BatterySearchViewModel : BaseViewModel() {
    /**
     * One repository instance serves every request this view model makes.
     */
    val repository = BatteryRepository()
    /**
     * 一级车型分类集合
     */
    val types = SingleLiveEvent<SearchTypeBean>()
    /**
     * 制造商集合
     */
    val makes = SingleLiveEvent<SearchTypeBean>()
    /**
     * 车型集合
     */
    val models = SingleLiveEvent<SearchTypeBean>()
    /**
     * 年份集合
     */
    val years = SingleLiveEvent<SearchTypeBean>()
    /**
     * 车列表
     */
    val carList = SingleLiveEvent<ArrayList<ResponseBatteryCarList>>()
    /**
     * 电瓶详情
     */
    val batteryDetail = SingleLiveEvent<ResponseBatteryCarDetail>()

    /**
     * 获取车列表
     */
    fun getGroupNo(
        type: SearchTypeBean.Data,
        make: SearchTypeBean.Data,
        model: SearchTypeBean.Data,
        year: SearchTypeBean.Data
    ) {
        launchUI {
            // The year is passed by name, not by key, because getYear stores the year text in name
            // and puts the model detail id in key.
            val carListBean = repository.getMake5(type.key, make.key, model.key, year.name)
            carList.postValue(carListBean.data)
        }
    }

    /**
     * 获取年份集合
     */
    fun getYear(
        type: SearchTypeBean.Data,
        make: SearchTypeBean.Data,
        model: SearchTypeBean.Data
    ) {
        launchUI {
            val yearBean = repository.getMake4(type.key, make.key, model.key)
            val yearTypeBean = SearchTypeBean()
            // When data is null, forEach is skipped and the bean is posted with no added entries.
            yearBean.data?.forEach {
                // The key is the model detail id and the name is the year, so a year choice keeps
                // both values for getGroupNo.
                yearTypeBean.list.add(SearchTypeBean.Data(it.carModelDetailId, it.carYear))
            }
            years.postValue(yearTypeBean)
        }
    }

    /**
     * 获取电瓶详情
     */
    fun getBatteryDetail(batteryCode: String) {
        launchUI {
            val carDetailBean = repository.getBatteryDetail(batteryCode)
            batteryDetail.postValue(carDetailBean.data)
        }
    }

    /**
     * 获取制造商集合
     */
    fun getMake(data: SearchTypeBean.Data) {
        launchUI {
            // The category key comes from an entry posted earlier to types.
            val makeBean = repository.getMake2(
                data.key
            )
            val makeTypeBean = SearchTypeBean()
            makeBean.data?.forEach {
                makeTypeBean.list.add(SearchTypeBean.Data(it.carBrandDetailId, it.carBrandName))
            }
            makes.postValue(makeTypeBean)
        }
    }

    /**
     * 获取型号集合
     */
    fun getModel(
        data: SearchTypeBean.Data,
        make: SearchTypeBean.Data
    ) {
        launchUI {
            val batteryModel = repository.getMake3(
                data.key, make.key
            )
            val batteryModelBean = SearchTypeBean()
            batteryModel.data?.forEach {
                batteryModelBean.list.add(
                    SearchTypeBean.Data(
                        it.carModelDetailId,
                        it.carModelName
                    )
                )
            }
            models.postValue(batteryModelBean)
        }
    }

    /**
     * 获取一级车辆类型集合
     */
    fun getType() {
        launchUI {
            val carTypeBean = repository.getMake()
            val carBtypeBtean = SearchTypeBean()
            carTypeBean.data?.forEach {
                carBtypeBtean.list.add(SearchTypeBean.Data(it.carCategoryDetailId, it.carCategoryName))
            }
            types.postValue(carBtypeBtean)
        }
    }

    /**
     * 获取状态并判断最上层级是否为空
     */
    fun mainData() {
        launchUI {
            val typeBean = repository.getMake()
            // This builds the same category list as getType, but only when the response holds at
            // least one row.
            if (typeBean.data!!.isNotEmpty()) {
                val carTypeBean = SearchTypeBean()
                typeBean.data?.forEach {
                    carTypeBean.list.add(SearchTypeBean.Data(it.carCategoryDetailId, it.carCategoryName))
                }
                types.postValue(carTypeBean)
            } else {
                // An empty category list posts a localized message to tip and leaves types
                // unchanged.
                tip.postValue(BaseApplication.getInstance().getString(R.string.search_select_empty))
            }
        }
    }
}
