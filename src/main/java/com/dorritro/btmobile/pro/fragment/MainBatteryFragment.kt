/*
 * Builds the battery tab from its layout: the pager shows the views placed inside it, the four
 * test tiles and the status bar get listeners, and the status text is refreshed each time the tab
 * is shown and on each connect or disconnect event. EventBus registration in initViews is paired
 * with unregistering in onDestroyView, so each created view is registered once. A tile click runs
 * the connection checks before routing to its test page.
 */
package com.dorritro.btmobile.pro.fragment

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

import app.battery.listener.MainBatteryBleClickListener
import app.battery.listener.MainBatteryResetPageRunnable

import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bluetooth.event.BluetoothConnectEvent
import com.dorritro.btmobile.lib.ktbase.BaseFragment
import com.dorritro.btmobile.pro.R

import kotlinx.android.synthetic.main.fragment_battery.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.battery.bluetooth.BluetoothTypeLongClickListener

/**
 * Tab 1, the battery tests: battery, cranking, charging and system test, each gated like the tablet's tiles
 * (Bluetooth on, tester not resetting, tester connected); the status bar opens the tester list.
 */
class MainBatteryFragment : BaseFragment(), View.OnClickListener {

    override fun getLayoutId() = R.layout.fragment_battery

    override fun initViews() {
        // The pager's pages are the views the layout puts in it.
        fragment_battery_viewpager.adapter = object : PagerAdapter() {
            override fun getCount() = fragment_battery_viewpager.childCount
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            override fun instantiateItem(container: ViewGroup, position: Int): Any = container.getChildAt(position)
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {}
        }
        bluetooth_status_lay.setOnClickListener(MainBatteryBleClickListener(this))
        bluetooth_status_lay.setOnLongClickListener(BluetoothTypeLongClickListener(requireActivity()))
        fragment_battery_item1.setOnClickListener(this)
        fragment_battery_item2.setOnClickListener(this)
        fragment_battery_item3.setOnClickListener(this)
        fragment_battery_item4.setOnClickListener(this)
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onFragmentShown() {
        showTester()
        // Posted rather than run at once, so it runs after the current main-thread pass;
        // BaseFragment drops pending posts when the view is destroyed.
        handler.post(MainBatteryResetPageRunnable(this))
    }

    /** The status bar follows the tester's connection (601 connected, 602 disconnected), as the search tab's does. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(event: BluetoothConnectEvent) {
        if (event.eventType == 601 || event.eventType == 602) showTester()
    }

    private fun showTester() {
        bluetooth_status_text.text = if (BaseApplication.getInstance().isConnected) {
            BaseApplication.getInstance().deviceName
        } else {
            getString(R.string.test_no_connection)
        }
    }

    override fun onClick(v: View?) {
        // Any other view returns here, with no checks and no navigation.
        val path = when (v) {
            fragment_battery_item1 -> "/battery/test"
            fragment_battery_item2 -> "/battery/cranking/test"
            fragment_battery_item3 -> "/battery/charging/test"
            fragment_battery_item4 -> "/battery/system/test"
            else -> return
        }
        // The checks run in this order and the first that fails ends the click, so a false
        // autoConnect shows the connect tip even when a tester is connected.
        if (!BaseApplication.getInstance().autoConnect) {
            showBluetoothConnectTip()
            return
        }
        if (BaseApplication.getInstance().isConnectionIdle) {
            showErrorMsg(getString(R.string.blue_reset_tip))
            return
        }
        if (!BaseApplication.getInstance().isConnected) {
            showBluetoothConnectTip()
            return
        }
        ARouter.getInstance().build(path).navigation(requireActivity())
    }
}
