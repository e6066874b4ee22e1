/*
 * Shows the details of one battery, picked by the bci passed in the arguments under the key "bci".
 * initViews resets every value field to "0", hides the data block and sets up a two-column grid
 * adapter. It then subscribes SecondFragmentDataObserver to the view model's batteryDetail, asks
 * the view model for that bci's detail and shows a loading tip. The back button is handled by
 * ReturnClickListener.
 */
package com.dorritro.module.battery.land.search.fragment

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import battery.search.observers.second.ReturnClickListener
import battery.search.observers.second.SecondFragmentDataObserver
import com.dorritro.btmobile.lib.ktbase.BaseViewModelFragment
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.search.BatterySearchViewModel
import com.dorritro.module.battery.adapter.SearchDetailAdapter

class BatterySearchSecondFragment : BaseViewModelFragment<BatterySearchViewModel>() {

    lateinit var adapter: SearchDetailAdapter
    //查询的bci值
    var bci = ""

    override fun onFragmentShown() {

    }

    override fun getLayoutId(): Int = R.layout.fragment_battery_search_second

    override fun initViews() {
        // The !! throws if the fragment is opened without a "bci" argument; the first search
        // fragment puts it in the bundle when navigating here.
        bci = requireArguments().getString("bci")!!
        // Hidden while the request runs; INVISIBLE keeps the block's space in the layout, unlike
        // GONE.
        requireView().findViewById<ConstraintLayout>(R.id.fragment_search_second_data_lay).visibility = View.INVISIBLE
        var dataList: ArrayList<String> = ArrayList()
        adapter = SearchDetailAdapter(requireContext(),dataList)
        requireView().findViewById<RecyclerView>(R.id.fragment_search_second_recycler).layoutManager =GridLayoutManager(requireContext(),2)
        requireView().findViewById<RecyclerView>(R.id.fragment_search_second_recycler).adapter = adapter
        // Placeholders, so no leftover text shows before batteryDetail delivers a result.
        requireView().findViewById<TextView>(R.id.fragment_search_second_bci_text).text ="0"
        requireView().findViewById<TextView>(R.id.fragment_search_second_millimeter_l_text).text ="0"
        requireView().findViewById<TextView>(R.id.fragment_search_second_millimeter_w_text).text ="0"
        requireView().findViewById<TextView>(R.id.fragment_search_second_millimeter_h_text).text ="0"
        requireView().findViewById<TextView>(R.id.fragment_search_second_inches_l_text).text ="0"
        requireView().findViewById<TextView>(R.id.fragment_search_second_inches_w_text).text ="0"
        requireView().findViewById<TextView>(R.id.fragment_search_second_inches_h_text).text ="0"
        requireView().findViewById<TextView>(R.id.fragment_search_second_volts_text).text ="0"
        requireView().findViewById<TextView>(R.id.fragment_search_second_cell_text).text ="0"
        // Bound to viewLifecycleOwner, so the observer is removed when this view is destroyed and
        // a fresh one is added for a new view.
        viewModel.batteryDetail.observe(viewLifecycleOwner, SecondFragmentDataObserver(this))
        // Starts the load for the bci read from the arguments; the loading tip is shown right
        // after.
        viewModel.getBatteryDetail(bci)
        showLoading(getString(R.string.bluetooth_loading_tip))
        requireView().findViewById<Button>(R.id.fragment_search_second_back).setOnClickListener(ReturnClickListener(this))
    }

    companion object{
        const val DEFAULT_INDEX = 0
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getViewModelClass(): Class<BatterySearchViewModel> = BatterySearchViewModel::class.java



}
