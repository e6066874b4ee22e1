package com.dorritro.btmobile.pro.fragment

import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bluetooth.event.BluetoothConnectEvent
import com.dorritro.btmobile.lib.ktbase.BaseFragment
import com.dorritro.btmobile.pro.R

import kotlinx.android.synthetic.main.fragment_bluetooth.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Tab 0, the Bluetooth device: the connected tester's name and the way to the tester list. A connection made
 * there comes back to MainActivity as result 101/200, which moves on to the battery tab.
 */
class MainBluetoothFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_bluetooth

    override fun initViews() {
        fragment_bluetooth_scan.setOnClickListener {
            ARouter.getInstance().build("/ble/list/activity").navigation(requireActivity(), 101)
        }
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /** The name follows the tester's connection (601 connected, 602 disconnected). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(event: BluetoothConnectEvent) {
        if (event.eventType == 601 || event.eventType == 602) onFragmentShown()
    }

    override fun onFragmentShown() {
        fragment_bluetooth_name.text = if (BaseApplication.getInstance().isConnected) {
            BaseApplication.getInstance().deviceName
        } else {
            getString(R.string.test_no_connection)
        }
    }
}
