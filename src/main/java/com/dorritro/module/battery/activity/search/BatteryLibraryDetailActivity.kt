/*
 * Shows the library detail for one battery, identified by a bci string passed in the launching
 * intent. initView reads that extra, resets the dimension, voltage and cell fields to "0", and
 * attaches an empty SearchDetailAdapter to the list. It then registers a
 * BatteryLibraryDetailObserver on the view model's batteryDetail, calls getBatteryDetail and shows
 * a loading tip. The result screen navigates to this route, "/battery/library/detail", carrying
 * the tapped row's bci.
 */
package com.dorritro.module.battery.activity.search

import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import app.battery.search.BatteryLibraryDetailObserver

import com.alibaba.android.arouter.facade.annotation.Route
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity
import com.dorritro.module.battery.R
import com.dorritro.module.battery.adapter.SearchDetailAdapter
import com.dorritro.module.battery.bean.BatterySearchType

import kotlinx.android.synthetic.main.activity_battery_library_detail.*

/**
 * @Description: 电池库详细界面
 */
@Route(path = "/battery/library/detail")
class BatteryLibraryDetailActivity : BaseViewModelActivity<BatterySearchViewModel>() {

    companion object {
        @JvmField
        val defaultIndex = 0
    }

    private val defaultSearchType = BatterySearchType()
    lateinit var searchDetailAdapter: SearchDetailAdapter
    var bci: String = ""

    override fun initView() {
        setTitleText(getString (R.string.search_title))
        Log.w("123", "bci:" + bci)
        // The launcher must supply a "bci" string extra; if it is absent, the non-null assertion
        // throws and the screen fails to open.
        bci = intent.getStringExtra("bci")!!
        battery_library_detail_lay.visibility = View.INVISIBLE
        // 初始化列表
        searchDetailAdapter = SearchDetailAdapter(this, ArrayList())
        fragment_search_second_recycler.layoutManager = LinearLayoutManager(this)
        fragment_search_second_recycler.adapter = searchDetailAdapter
        fragment_search_second_bci_text.setText("0")
        fragment_search_second_millimeter_l_text.setText("0")
        fragment_search_second_millimeter_w_text.setText("0")
        fragment_search_second_millimeter_h_text.setText("0")
        fragment_search_second_inches_l_text.setText("0")
        fragment_search_second_inches_w_text.setText("0")
        fragment_search_second_inches_h_text.setText("0")
        fragment_search_second_volts_text.setText("0")
        fragment_search_second_cell_text.setText("0")
        // The observer is attached before the request below, so the detail result that
        // getBatteryDetail produces is delivered to it.
        viewModel.batteryDetail.observe(
            this,
            BatteryLibraryDetailObserver(this)
        )
        viewModel.getBatteryDetail(bci)
        showLoading(getString(com.dorritro.module.battery.R.string.bluetooth_loading_tip))
    }

    override fun initData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_battery_library_detail
    }

    override fun getViewModelClass(): Class<BatterySearchViewModel> = BatterySearchViewModel::class.java
}
