/*
 * Shows a list of battery search results and hands the chosen entry's bci to the detail screen.
 * initViews builds the adapter, registers on the EventBus and then posts a query event. The
 * BatterySearchEvent that comes back is converted and pushed into the adapter. A click on an entry
 * with an empty bci shows an error instead of navigating.
 */
package com.dorritro.module.battery.land.search.fragment

import android.text.TextUtils
import android.util.Log
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorritro.btmobile.lib.bean.adapter.BatterySearchBean
import com.dorritro.btmobile.lib.bean.event.BatterySearchEvent
import com.dorritro.btmobile.lib.bean.event.BatterySearchQueryEvent
import com.dorritro.btmobile.lib.ktbase.BaseFragment
import com.dorritro.module.battery.R
import com.dorritro.module.battery.adapter.DateAdapterTools
import com.dorritro.module.battery.adapter.SearchFirstAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BatterySearchFirstFragment: BaseFragment() {

    /**
     * Created in initViews; getDataEvent dereferences it with !!, so an event arriving before
     * initViews runs would throw.
     */
    private var adapter: SearchFirstAdapter? = null

    /**
     * MAIN thread mode lets the adapter be updated whatever thread posts the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getDataEvent(event: BatterySearchEvent) {
        Log.w("123","获取数据: ${event.data}")
        var strList: ArrayList<BatterySearchBean> = DateAdapterTools.toSearchBeans(event.data)
        adapter!!.update(strList)
    }

    override fun onFragmentShown() {

    }

    override fun getLayoutId(): Int = R.layout.fragment_battery_search_first

    override fun initViews() {
        EventBus.getDefault().register(this)
        var strList = ArrayList<BatterySearchBean>()
        adapter = SearchFirstAdapter(requireContext(),strList)
        requireView().findViewById<RecyclerView>(R.id.fragment_search_first_recycler).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.fragment_search_first_recycler).adapter = adapter
        adapter!!.listener = object : SearchFirstAdapter.ItemOnClickListener{
            override fun onItemClick(position: Int, bci: String) {
                if(TextUtils.isEmpty(bci)){
                    showErrorMsg(getString(R.string.tip_no_more_data))
                }else{
                    findNavController().navigate(R.id.batterySearchSecondFragment, bundleOf(Pair("bci",bci)))
                }
            }
        }
        // Sent only after the adapter exists and the fragment is registered, so the answering
        // BatterySearchEvent can be handled.
        EventBus.getDefault().post(BatterySearchQueryEvent(1))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Balances the register in initViews; without it, later events would reach a fragment
        // whose views are gone.
        EventBus.getDefault().unregister(this)
    }

}
