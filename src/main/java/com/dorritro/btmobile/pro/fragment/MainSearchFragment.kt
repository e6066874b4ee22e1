/*
 * Shows the Bluetooth connection state on the main search screen and opens the battery library.
 * Connection events arrive on the main thread through EventBus, and the state is also re-read from
 * BaseApplication on each resume. Both paths lead to updateConnectedState or
 * showDisconnectedState, which share blinkAnimator so that at most one blink animation runs while
 * disconnected.
 */
package com.dorritro.btmobile.pro.fragment

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View

import app.battery.listener.MainSearchBleClickListener

import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bluetooth.event.BluetoothConnectEvent
import com.dorritro.btmobile.lib.common.UserInfoManager
import com.dorritro.btmobile.lib.ktbase.BaseFragment
import com.dorritro.btmobile.pro.MainActivity
import com.dorritro.btmobile.pro.R
import com.dorritro.module.battery.bean.BatterySearchType

import kotlinx.android.synthetic.main.fragment_search.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.battery.bluetooth.BluetoothTypeLongClickListener

class MainSearchFragment : BaseFragment(), View.OnClickListener {

    companion object {
        const val INITIAL_VALUE = 0
    }

    /**
     * Non-null only while the disconnected blink is running; it is the guard against starting a
     * second animator and is cleared whenever the animation is cancelled.
     */
    private var blinkAnimator: ValueAnimator? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(event: BluetoothConnectEvent) {
        // 601: 已连接, 602: 已断开
        when(event.eventType) {
            601 -> updateConnectedState()
            602 -> showDisconnectedState()
        }
    }

    override fun initViews() {
        // Pairs with the unregister in onDestroyView, so connection events stop once the views are
        // gone.
        EventBus.getDefault().register(this)

        fragment_search_item.setOnClickListener(this)
        fragment_search_item2.setOnClickListener(this)
        bluetooth_status_lay.setOnClickListener(MainSearchBleClickListener(this))
        bluetooth_status_lay.setOnLongClickListener(BluetoothTypeLongClickListener(requireActivity()))
    }

    override fun onClick(v: View?) {
        if (v == fragment_search_item) {
            if (!UserInfoManager.getInstance().isLoggedIn()) {
                showTokenExpiredTip()
                return
            }
            BatterySearchType()
            val activity = requireActivity()
            // Navigates only when the host is MainActivity; under any other host the tap does
            // nothing.
            if (activity is MainActivity) {
                ARouter.getInstance().build("/battery/library").navigation(requireContext())
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_search
    }

    override fun onFragmentShown() {
    }

    override fun onPause() {
        super.onPause()
        // Stops the infinite animation while the fragment is not in front; onResume starts it
        // again if still disconnected.
        blinkAnimator?.let {
            it.cancel()
            blinkAnimator = null
        }
    }

    override fun onResume() {
        super.onResume()
        if (BaseApplication.getInstance().isConnected) {
            updateConnectedState()
        } else {
            showDisconnectedState()
        }
    }

    /**
     * 更新为已连接状态，即停止蓝牙图标闪烁动画并显示蓝牙设备名
     */
    private fun updateConnectedState() {
        var deviceName = BaseApplication.getInstance().deviceName
        // A leading "L" is dropped from the shown name, e.g. "LB100" is shown as "B100"; other
        // names are shown unchanged.
        bluetooth_status_text.text = if (deviceName.startsWith("L")) {
            deviceName.substring(1)
        } else {
            deviceName
        }

        // Cancel first, or the running animator would keep overwriting the alpha of 1 set below.
        blinkAnimator?.let {
            it.cancel()
            blinkAnimator = null
        }
        bluetooth_status_img.setImageResource(R.drawable.ic_main_bluetooth_status_svg)
        bluetooth_status_img.alpha = 1f
    }

    /**
     * 初始状态或更改为未连接状态
     */
    private fun showDisconnectedState() {
        bluetooth_status_text.text = getString(R.string.test_no_connection)
        // Already blinking: only the text is refreshed, so repeated disconnect events or resumes
        // do not stack animators.
        if (blinkAnimator != null) {
            return
        }
        // Alpha runs 0.1 to 1 and back to 0.1 over 2000 ms, then restarts until it is cancelled.
        blinkAnimator = ObjectAnimator.ofFloat(bluetooth_status_img, "alpha",
            0.1f, 1f, 0.1f).apply {
            duration = 2000
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            start()
        }
    }

}
