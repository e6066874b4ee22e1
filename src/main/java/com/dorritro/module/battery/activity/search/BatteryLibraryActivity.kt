/*
 * Drives a stepwise battery search where the user picks a type, then a make, a model, a year and a
 * group size, in that order, with selectedStep gating each picker. The pickers for the first four
 * steps ask the view model for options. The matching LiveData observer shows a SelectDialog,
 * stores the choice, blanks the text of later pickers, sets selectedStep and disables the query
 * button. The group picker builds its options locally and is the one place that enables the query
 * button. When carList arrives, the results are stored and the selections are routed to the result
 * screen; a later BatterySearchQueryEvent reposts the stored results.
 */
package com.dorritro.module.battery.activity.search

import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils

import app.battery.search.BatteryLibrarySearchClickListener

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.lib.bean.adapter.LibrarySelect
import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.btmobile.lib.bean.event.BatterySearchEvent
import com.dorritro.btmobile.lib.bean.event.BatterySearchQueryEvent
import com.dorritro.btmobile.lib.bean.response.ResponseBatteryCarList
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity
import com.dorritro.btmobile.lib.tools.CheckDoubleClick
import com.dorritro.btmobile.lib.tools.RecycleViewDivider
import com.dorritro.btmobile.ui.dialog.SelectDialog
import com.dorritro.module.battery.R
import com.dorritro.module.battery.adapter.DateAdapterTools
import com.dorritro.module.battery.adapter.LibraryFirstAdapter
import com.dorritro.module.battery.adapter.TabAdapter

import kotlinx.android.synthetic.main.activity_battery_libraray.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/battery/library")
class BatteryLibraryActivity : BaseViewModelActivity<BatterySearchViewModel>() {

    companion object {
        /**
         * Step 0 means nothing is chosen yet, so only the type picker opens.
         */
        private const val INITIAL_STEP = 0
    }

    private lateinit var tabAdapter: TabAdapter
    /**
     * Holds 1 after type, 2 after make, 3 after model, 4 after year and 5 after group. Re-picking
     * an earlier step lowers it, e.g. choosing a new make at step 4 sets it back to 2.
     */
    private var selectedStep = INITIAL_STEP

    /**
     * Position of the chosen type; it drives the tab highlight and is sent on to the result
     * screen.
     */
    private var selectIndex = 0
    private var firstAdapter: LibraryFirstAdapter? = null

    /**
     * Replaced by the "data" extra when present; it seeds the tab strip and is forwarded unchanged
     * to the result screen.
     */
    private var typeData = SearchTypeBean()

    /**
     * These four start with empty names and are public, while selectedGroup is private. The query
     * click listener receives this activity.
     */
    var selectedType = SearchTypeBean.Data(name = "")
    var selectedMake = SearchTypeBean.Data(name = "")
    var selectedModel = SearchTypeBean.Data(name = "")
    var selectedYear = SearchTypeBean.Data(name = "")
    private var selectedGroup = SearchTypeBean.Data(name = "")
    /**
     * Latest car list from carList, kept so query events can be answered.
     */
    private var resultList = ArrayList<ResponseBatteryCarList>()

    /**
     * Nothing to load here; all setup happens in initView.
     */
    @Override
    override fun initData() {

    }

    @Override
    override fun getLayoutId(): Int {
        return R.layout.activity_battery_libraray
    }

    @Override
    override fun getViewModelClass(): Class<BatterySearchViewModel> {
        return BatterySearchViewModel::class.java
    }

    @Override
    override fun initView() {
        setTitleText(getString(R.string.search_title))
        if (intent.hasExtra("data")) {
            // If the "data" extra exists but yields null, the !! throws.
            typeData = intent.getParcelableExtra("data")!!
        }
        //初始化
        search_tab.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        tabAdapter = TabAdapter(this, typeData)
        search_tab.adapter = tabAdapter

        // Stays disabled until the group step completes.
        library_query_btn.isEnabled = false

        firstAdapter = LibraryFirstAdapter(this, ArrayList())
        library_recycler.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        library_recycler.adapter = firstAdapter
        // A row click opens the detail screen keyed only by its bci string.
        firstAdapter!!.itemClickListener = LibraryFirstAdapter.ItemOnClickListener { pos, bci ->
            ARouter.getInstance().build("/battery/library/detail")
                    .withString("bci", bci)
                    .navigation(this)
        }
        library_recycler.addItemDecoration(
                RecycleViewDivider(
                        this, LinearLayoutManager.VERTICAL, SizeUtils.dp2px(0.5f), R.color.item_divider
                )
        )


        //点击类型
        search_type1.setListener {
            // A quick repeat tap returns early, so no second request or dialog starts.
            if (CheckDoubleClick.isDoubleClick()) {
                return@setListener
            }
            // The types observer dismisses this loading indicator.
            showLoading(getString(R.string.bluetooth_loading_tip))
            viewModel.getType()
        }
        //点击品牌
        search_type2.setListener {
            if (CheckDoubleClick.isDoubleClick()) {
                return@setListener
            }
            // The make list depends on the chosen type, so at least step 1 is needed.
            if (selectedStep < 1) {
                showToast(R.string.battery_select_preview_tip)
                return@setListener
            }
            showLoading(getString(R.string.bluetooth_loading_tip))
            viewModel.getMake(selectedType)
        }
        //点击型号
        search_type3.setListener {
            if (CheckDoubleClick.isDoubleClick()) {
                return@setListener
            }
            // Model needs both type and make, so at least step 2.
            if (selectedStep < 2) {
                showToast(R.string.battery_select_preview_tip)
                return@setListener
            }
            showLoading(getString(R.string.bluetooth_loading_tip))
            viewModel.getModel(selectedType, selectedMake)
        }
        //点击年款
        search_type4.setListener {
            if (CheckDoubleClick.isDoubleClick()) {
                return@setListener
            }
            // Year needs type, make and model, so at least step 3.
            if (selectedStep < 3) {
                showToast(R.string.battery_select_preview_tip)
                return@setListener
            }
            showLoading(getString(R.string.bluetooth_loading_tip))
            viewModel.getYear(
                    selectedType,
                    selectedMake,
                    selectedModel
            )
        }
        //点击组数
        search_type5.setListener {
            // Unlike the other pickers, this one makes no request, so it has no loading indicator.
            if (selectedStep < 4) {
                showToast(R.string.battery_select_preview_tip)
                return@setListener
            }
            var groupData = SearchTypeBean()
            // Yields 100, 150, … 2000, which is 39 options.
            for (i in 100..2000 step 50) {
                groupData.list.add(
                        SearchTypeBean.Data(name = i.toString())
                )
            }

            SelectDialog.Builder(this@BatteryLibraryActivity).setList(
                    groupData
            ).onItemClick { select, data ->
                selectedGroup = data

                search_type5.setSelectText(selectedGroup.name)

                // Only here does the step reach 5 and the query button become enabled.
                selectedStep = 5
                library_query_btn.isEnabled = true
                library_query_btn.visibility = View.VISIBLE
            }.create().show()
        }

        //筛选
        library_query_btn.setOnClickListener(BatteryLibrarySearchClickListener(this))

        //请求结果
        viewModel.types.observe(this) {
            // Loading is dismissed before the null check, so a null response still clears it.
            dismissLoading()
            if (it != null) {
                // The old bean's list is emptied before the adapter takes the new bean.
                tabAdapter.bean.list.clear()
                tabAdapter.bean = it
                tabAdapter.notifyDataSetChanged()
                SelectDialog.Builder(this@BatteryLibraryActivity).setList(
                        it
                ).onItemClick { select, data ->
                    selectIndex = select
                    tabAdapter.setSelectedIndex(selectIndex)
                    tabAdapter.notifyDataSetChanged()
                    // Keeps the highlighted tab visible in the horizontal strip.
                    search_tab.smoothScrollToPosition(selectIndex)
                    selectedType = data
                    search_type1.setSelectText(selectedType.name)
                    // Later picker texts are blanked, but selectedMake and the rest keep old
                    // values. Setting selectedStep to 1 blocks their pickers until they are
                    // re-chosen.
                    search_type2.setSelectText("")
                    search_type3.setSelectText("")
                    search_type4.setSelectText("")
                    search_type5.setSelectText("")
                    selectedStep = 1
                    library_query_btn.isEnabled = false
                    // Visible but disabled, so a query cannot run on a partial chain.
                    library_query_btn.visibility = View.VISIBLE
                }.create().show()
            }
            // Any new picker response empties the first adapter's rows, whether or not data came
            // back.
            firstAdapter!!.clearData()
        }
        viewModel.makes.observe(this) {
            dismissLoading()
            if (it != null) {
                SelectDialog.Builder(this@BatteryLibraryActivity).setList(
                        it
                ).onItemClick { select, data ->
                    selectedMake = data
                    search_type2.setSelectText(selectedMake.name)
                    search_type3.setSelectText("")
                    search_type4.setSelectText("")
                    search_type5.setSelectText("")
                    selectedStep = 2
                    library_query_btn.isEnabled = false
                    library_query_btn.visibility = View.VISIBLE
                }.create().show()
            }
            firstAdapter!!.clearData()
        }
        viewModel.models.observe(this) {
            dismissLoading()
            if (it != null) {
                SelectDialog.Builder(this@BatteryLibraryActivity).setList(
                        it
                ).onItemClick { select, data ->
                    selectedModel = data
                    search_type3.setSelectText(selectedModel.name)
                    search_type4.setSelectText("")
                    search_type5.setSelectText("")
                    selectedStep = 3
                    library_query_btn.isEnabled = false
                    library_query_btn.visibility = View.VISIBLE
                }.create().show()
            }
            firstAdapter!!.clearData()
        }
        viewModel.years.observe(this) {
            dismissLoading()
            // Starts as the fetched bean; an empty list passes through unchanged.
            var yearData = it
            if (it != null) {
                var tempData = SearchTypeBean()
                //首项为"1000"时只提供"全部年款"一项
                if (it.list.isNotEmpty() && TextUtils.equals(it.list[0].name, "1000")) {
                    tempData.list.add(
                            SearchTypeBean.Data(name = getString(R.string.search_all_year))
                    )
                    // E.g. a fetched list of "1000", "2015" becomes a single all-years option.
                    yearData = tempData
                }
                SelectDialog.Builder(this@BatteryLibraryActivity).setList(
                        yearData
                ).onItemClick { select, data ->
                    selectedYear = data
                    search_type4.setSelectText(selectedYear.name)
                    search_type5.setSelectText("")
                    // Reaching step 4 unlocks the group picker.
                    selectedStep = 4
                    library_query_btn.isEnabled = false
                    library_query_btn.visibility = View.VISIBLE
                }.create().show()
            }
            firstAdapter!!.clearData()
        }
        viewModel.carList.observe(this) {
            dismissLoading()
            // Stored so a later BatterySearchQueryEvent can repost it.
            resultList = it
            // Bundles the five chosen names, including selectedGroup, for the result screen.
            var selectData = LibrarySelect(
                    selectedType.name,
                    selectedMake.name,
                    selectedModel.name,
                    selectedYear.name,
                    selectedGroup.name
            )
            // Converted rows travel with the selections, typeData and selectIndex, so the result
            // screen gets the same context.
            val strings = DateAdapterTools.toSearchBeans(resultList)
            ARouter.getInstance().build("/battery/library/result").withParcelableArrayList(
                    "data", strings
            ).withParcelable("selectData", selectData).withParcelable("typeData", typeData).withInt("selectIndex",selectIndex)
                    .navigation(this)
        }
    }

    /**
     * Runs on the main thread. A query event reposts the stored results as a BatterySearchEvent,
     * and when resultList is empty nothing is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getDataEvent(event: BatterySearchQueryEvent) {
        if (resultList.isNotEmpty()) EventBus.getDefault()
                .post(BatterySearchEvent(resultList))
    }
}
