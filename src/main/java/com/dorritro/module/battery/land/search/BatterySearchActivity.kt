/*
 * Drives a stepped vehicle lookup where the user picks a type, make, model, year and then a group
 * value, and each picker row opens only once the earlier ones are set. Tapping a row asks
 * BatterySearchViewModel for that step's options, passing every earlier choice, and the view
 * model's LiveData streams are observed by observer classes built around this activity.
 * selectedStep and the selected* fields are shared state that the Car*Selection callbacks write,
 * and the gating checks here read them. Picking a group starts the final group-number query, and
 * query events from EventBus are answered with the current car list.
 */
package com.dorritro.module.battery.land.search

import android.text.TextUtils
import androidx.navigation.Navigation
import com.alibaba.android.arouter.facade.annotation.Route
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import battery.search.observers.CarMakeObserver
import battery.search.observers.CarModelObserver
import battery.search.observers.CarTypeObserver
import battery.search.observers.CarYearObserver
import battery.search.observers.SearchResultObserver
import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.btmobile.lib.bean.event.BatterySearchEvent
import com.dorritro.btmobile.lib.bean.event.BatterySearchQueryEvent
import com.dorritro.btmobile.lib.bean.response.ResponseBatteryCarList
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity
import com.dorritro.btmobile.lib.tools.CheckDoubleClick
import com.dorritro.btmobile.ui.SearchTypeView
import com.dorritro.btmobile.ui.dialog.SelectDialog
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.search.BatterySearchViewModel
import com.dorritro.module.battery.adapter.TabAdapter
import com.dorritro.module.battery.land.search.fragment.BatterySearchSecondFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The caller must put a SearchTypeBean extra named "data"; initView asserts it is present.
 */
@Route(path = "/battery/search/land")
class BatterySearchActivity : BaseViewModelActivity<BatterySearchViewModel>() {

    companion object {
        const val INITIAL_TAB = 0
    }

    /**
     * Built in initView; CarTypeSelection moves its highlighted index, so it must exist before any
     * selection callback runs.
     */
    lateinit var tabAdapter: TabAdapter
    /**
     * Progress of the chain: 0 nothing chosen, 1 type, 2 make, 3 model, 4 year, 5 group. The
     * picker in row n opens only when this is at least n - 1, e.g. the model row (third) needs 2.
     */
    var selectedStep = 0
    var searchBean: SearchTypeBean = SearchTypeBean()
    /**
     * Each choice starts as a blank-named placeholder until its step is picked.
     */
    var selectedType = SearchTypeBean.Data(name = "")
    var selectedMake = SearchTypeBean.Data(name = "")
    var selectedModel = SearchTypeBean.Data(name = "")
    var selectedYear: SearchTypeBean.Data = SearchTypeBean.Data(name = "")
    var selectedGroup: SearchTypeBean.Data = SearchTypeBean.Data(name = "")
    /**
     * Starts empty; getDataEvent posts it only once it has entries.
     */
    var carList: List<ResponseBatteryCarList> = ArrayList()

    override fun initView() {
        setTitleText(getString(R.string.search_title))
        // Non-null assertion, so a missing "data" extra crashes here.
        searchBean = intent.getParcelableExtra("data")!!
        findViewById<RecyclerView>(R.id.search_tab).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // The horizontal tab strip is driven by the same searchBean passed in by the caller.
        tabAdapter = TabAdapter(this, searchBean)
        findViewById<RecyclerView>(R.id.search_tab).adapter = tabAdapter

        findViewById<SearchTypeView>(R.id.search_type1).listener = object : SearchTypeView.OnSelectClickListener {
            override fun onSelect() {
                // A repeated tap is dropped here, so no second request is sent.
                if (CheckDoubleClick.isDoubleClick()) return
                showLoading(getString(R.string.bluetooth_loading_tip))
                // The first step has no precondition, so it always requests the types.
                viewModel.getType()
            }
        }
        findViewById<SearchTypeView>(R.id.search_type2).listener = object : SearchTypeView.OnSelectClickListener {
            override fun onSelect() {
                if (CheckDoubleClick.isDoubleClick()) return
                //当第一个条件都未选定时，禁止点击下一个选项
                if (selectedStep < 1) {
                    showToast(R.string.battery_select_preview_tip)
                    return
                }
                showLoading(getString(R.string.bluetooth_loading_tip))
                // Every later request carries all earlier choices, e.g. makes are scoped by type,
                // and models by type and make.
                viewModel.getMake(selectedType)
            }
        }
        findViewById<SearchTypeView>(R.id.search_type3).listener = object : SearchTypeView.OnSelectClickListener {
            override fun onSelect() {
                if (CheckDoubleClick.isDoubleClick()) return
                //当前面的条件未全部选定时，禁止点击下一个选项
                if (selectedStep < 2) {
                    showToast(R.string.battery_select_preview_tip)
                    return
                }
                showLoading(getString(R.string.bluetooth_loading_tip))
                viewModel.getModel(selectedType, selectedMake)
            }
        }
        findViewById<SearchTypeView>(R.id.search_type4).listener = object : SearchTypeView.OnSelectClickListener {
            override fun onSelect() {
                if (CheckDoubleClick.isDoubleClick()) return
                //当前面的条件未全部选定时，禁止点击下一个选项
                if (selectedStep < 3) {
                    showToast(R.string.battery_select_preview_tip)
                    return
                }
                showLoading(getString(R.string.bluetooth_loading_tip))
                viewModel.getYear(selectedType, selectedMake, selectedModel)
            }
        }
        findViewById<SearchTypeView>(R.id.search_type5).listener = object : SearchTypeView.OnSelectClickListener {
            override fun onSelect() {
                //当前面的条件未全部选定时，禁止点击下一个选项
                if (selectedStep < 4) {
                    showToast(R.string.battery_select_preview_tip)
                    return
                }
                // Group choices are built locally, not fetched: 100 to 2000 inclusive in steps of
                // 50, i.e. 100, 150, …, 2000, 39 entries.
                val response = SearchTypeBean()
                for (i in 100..2000 step 50) {
                    response.list.add(SearchTypeBean.Data(name = i.toString()))
                }
                val builder = SelectDialog.Builder(this@BatterySearchActivity)
                builder.setList(response)
                builder.onItemClick { _: Int, data: SearchTypeBean.Data ->
                    if (CheckDoubleClick.isDoubleClick()) return@onItemClick
                    selectedGroup = data
                    findViewById<SearchTypeView>(R.id.search_type5).setSelectText(selectedGroup.name)
                    // Step 5 is recorded as soon as a group is picked, before any result arrives.
                    selectedStep = 5
                    showLoading(getString(R.string.bluetooth_loading_tip))
                    // If the result fragment is already the primary destination inside the
                    // fragment_search nav host, it is popped before the new query runs.
                    if (supportFragmentManager.findFragmentById(R.id.fragment_search)!!.childFragmentManager.primaryNavigationFragment is BatterySearchSecondFragment) {
                        Navigation.findNavController(supportFragmentManager.findFragmentById(R.id.fragment_search)!!.requireView()).popBackStack()
                    }
                    //选择全部年份时以 1000 作为查询年份
                    val year = if (TextUtils.equals(selectedYear.name, getString(R.string.search_all_year))) {
                        SearchTypeBean.Data(name = "1000")
                    } else {
                        SearchTypeBean.Data(name = selectedYear.name)
                    }
                    viewModel.getGroupNo(selectedType, selectedMake, selectedModel, year)
                }
                builder.create().show()
            }

        }
        // Each stream gets its own observer holding this activity, bound to the activity
        // lifecycle.
        viewModel.let {
            it.types.observe(this, CarTypeObserver(this))
            it.makes.observe(this, CarMakeObserver(this))
            it.models.observe(this, CarModelObserver(this))
            it.years.observe(this, CarYearObserver(this))
            it.carList.observe(this, SearchResultObserver(this))
        }
    }

    override fun initData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_battery_search
    }

    override fun getViewModelClass(): Class<BatterySearchViewModel> {
        return BatterySearchViewModel::class.java
    }

    /**
     * Runs on the main thread; replies to a query with the last car list, and while that list is
     * empty it posts nothing at all.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun getDataEvent(event: BatterySearchQueryEvent) {
        if (carList.isNotEmpty()) {
            EventBus.getDefault().post(BatterySearchEvent(carList))
        }
    }
}
