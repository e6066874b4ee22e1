/*
 * Shows the battery search results for a chosen vehicle and lets the user open one battery's
 * detail. initView unpacks the results list, the vehicle selection and the type data from the
 * intent, and echoes the five selection fields into the search_type views. It then builds a
 * horizontal tab row with the incoming selectIndex marked and scrolled into view, and fills a
 * vertical result list. Tapping a row with a non-empty bci routes to the detail screen, passing
 * that bci as its only extra.
 */
package com.dorritro.module.battery.activity.search

import android.os.Parcelable
import android.text.TextUtils

import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.lib.bean.adapter.BatterySearchBean
import com.dorritro.btmobile.lib.bean.adapter.LibrarySelect
import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity
import com.dorritro.btmobile.lib.tools.RecycleViewDivider
import com.dorritro.module.battery.R
import com.dorritro.module.battery.adapter.LibraryFirstAdapter
import com.dorritro.module.battery.adapter.TabAdapter

import kotlinx.android.synthetic.main.activity_battery_libraray_result.*

@Route(path = "/battery/library/result")
class BatteryLibraryResultActivity : BaseViewModelActivity<BatterySearchViewModel>() {
    lateinit var tabAdapter: TabAdapter
    // Index of the selected tab, taken from the "selectIndex" extra, or 0 when the extra is
    // absent.
    var selectIndex = 0
    lateinit var selectData: LibrarySelect
    var firstAdapter: LibraryFirstAdapter? = null
    var typeData: SearchTypeBean = SearchTypeBean()
    var data: ArrayList<BatterySearchBean> = arrayListOf()

    override fun initView() {
        setTitleText(getString(R.string.search_title))
        // The "data", "selectData" and "typeData" extras are required, and a missing one makes the
        // non-null assertion throw. selectData must be a LibrarySelect and typeData a
        // SearchTypeBean, or the cast fails.
        data = intent.getParcelableArrayListExtra<BatterySearchBean>("data")!!
        selectData = intent.getParcelableExtra<Parcelable>("selectData")!! as LibrarySelect
        typeData = intent.getParcelableExtra<Parcelable>("typeData")!! as SearchTypeBean
        selectIndex = intent.getIntExtra("selectIndex",0)
        search_type1.setSelectText(selectData.searchCarType)
        search_type2.setSelectText(selectData.searchCarMake)
        search_type3.setSelectText(selectData.searchCarModel)
        search_type4.setSelectText(selectData.searchCarYear)
        search_type5.setSelectText(selectData.searchCarCC)

        /**
         * Tab按钮
         */
        search_tab.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        tabAdapter = TabAdapter(this, typeData)
        tabAdapter.setSelectedIndex(selectIndex)
        // Scrolls one tab past the selected one so the following tab is also in view, unless the
        // selection is the last tab. With 5 tabs, selectIndex 2 scrolls to 3, while selectIndex 4
        // stays at 4; with no tabs the index is left as selectIndex.
        var index = selectIndex
        if (tabAdapter.itemCount > 0) {
            if (selectIndex < tabAdapter.itemCount - 1) {
                index = selectIndex + 1
            }
        }
        search_tab.smoothScrollToPosition(index)
        search_tab.adapter = tabAdapter
        library_query_btn.isEnabled = false

        /**
         * 结果列表
         */
        firstAdapter = LibraryFirstAdapter(this, data)
        library_recycler.layoutManager = LinearLayoutManager(this)
        library_recycler.adapter = firstAdapter
        firstAdapter!!.itemClickListener = object : LibraryFirstAdapter.ItemOnClickListener {
            override fun onItemClick(position: Int, bci: String) {
                // 这里是最后一级， 请求详细数据
                if (TextUtils.isEmpty(bci)) {
                    showToast(getString(com.dorritro.module.battery.R.string.tip_no_more_data))
                    return
                }
                // The detail screen reads this "bci" extra with a non-null assertion, so only
                // non-empty values reach it from here.
                ARouter.getInstance().build("/battery/library/detail")
                    .withString("bci", bci)
                    .navigation(this@BatteryLibraryResultActivity)
            }
        }

        // Draws a 0.5 dp divider, converted to pixels, between result rows.
        library_recycler.addItemDecoration(RecycleViewDivider(this, LinearLayoutManager.VERTICAL, SizeUtils.dp2px(0.5f), R.color.item_divider))
    }

    override fun initData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_battery_libraray_result
    }

    override fun getViewModelClass(): Class<BatterySearchViewModel> = BatterySearchViewModel::class.java
}
