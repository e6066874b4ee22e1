/*
 * Runs a repeated voltage sampling screen. The user sets a sample count and a delay in
 * milliseconds; both are saved with SPUtils and restored when the screen opens. Pressing start
 * locks the inputs through setRunning, saves the values and launches viewModel.coreStartVol in
 * lifecycleScope. Progress and results come back through four LiveData observers registered in
 * initData. Bluetooth status events with status 2 go to disConnected, which shows one confirmation
 * dialog that closes the screen, and the screen is kept on while resumed.
 */
package com.dorritro.module.battery.activity.demo

import android.bluetooth.BluetoothProfile
import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import battery.demo.observer.VolTestCountObserver
import battery.demo.observer.VolTestDemoTipObserver
import battery.demo.observer.VolTestFinishRunnable
import battery.demo.observer.VolTestSummaryObserver
import battery.demo.observer.VolTestVoltageObserver
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.KeyboardUtils
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.event.BluetoothDeviceStatusEvent
import com.dorritro.btmobile.lib.ktbase.BaseActivity
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.demo.viewmodel.VolDemoViewModel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlinx.coroutines.launch

/**
 * 电压测试主页面
 */
@SuppressLint("SetTextI18n")
@Route(path = "/battery/test/vol/demo")
class VolTestDemoActivity : BaseActivity(), View.OnClickListener {
    /**
     * 电量和一些实时值的实体实例
     */
    private val viewModel: VolDemoViewModel by viewModels()

    /**
     * These defaults apply until initData loads the saved values. On start, a blank or non-numeric
     * entry keeps whatever value is current.
     */
    var sampleCount: Int = 3
    var delayMs: Long = 1000L
    var standardVoltage: Float = 12f

    companion object {
        const val RESULT_NONE = 0
    }

    /**
     * Kept in a field so that repeated disconnect events find the dialog already showing instead
     * of opening another one.
     */
    var tipDialog: TipDialog? = null

    /**
     * 蓝牙状态为 2 时按断开处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun bluetoothDeviceStatue(event: BluetoothDeviceStatusEvent) {
        if (event.statue == 2) {
            disConnected()
        }
    }

    override fun initView() {
        setTitleText("电压测试")
        findViewById<Button>(R.id.vol_test_start).setOnClickListener(this)
        setToolbarListener(object : BaseActivity.ToolbarListener {
            override fun onToolbarClick() {
                if (KeyboardUtils.isSoftInputVisible(this@VolTestDemoActivity)) {
                    KeyboardUtils.hideSoftInput(this@VolTestDemoActivity)
                    // The keyboard is hidden first. The runnable is then posted 150 ms later on
                    // the activity's handler, instead of finishing the screen at once.
                    handler.postDelayed(VolTestFinishRunnable(this@VolTestDemoActivity), 150)
                } else {
                    finish()
                }
            }
        })
        setRunning(false)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_vol_test_demo
    }

    override fun initData() {
        // These keys match the ones written in onClick, so the values from the last run reappear
        // on the next visit.
        sampleCount = com.blankj.utilcode.util.SPUtils.getInstance().getInt("pressure_vol_count", 3)
        delayMs = com.blankj.utilcode.util.SPUtils.getInstance().getLong("pressure_vol_delay", 1000L)
        findViewById<EditText>(R.id.demo_count_edit).setText(sampleCount.toString())
        findViewById<EditText>(R.id.demo_delay_time_edit).setText(delayMs.toString())
        //添加注册相应观察者
        viewModel.tipLiveData.observe(this, VolTestDemoTipObserver(this))
        viewModel.voltageLiveData.observe(this, VolTestVoltageObserver(this))
        viewModel.countLiveData.observe(this, VolTestCountObserver(this))
        viewModel.sampleIndexLiveData.observe(this, VolTestSummaryObserver(this))
    }

    override fun onClick(v: View?) {
        if (v == findViewById<Button>(R.id.vol_test_start)) {
            setRunning(true)

            // For example, "abc" or an empty field fails toIntOrNull, so sampleCount keeps its
            // previous value, such as 3.
            sampleCount = findViewById<EditText>(R.id.demo_count_edit).text.toString().trim().toIntOrNull() ?: sampleCount
            delayMs = findViewById<EditText>(R.id.demo_delay_time_edit).text.toString().trim().toLongOrNull() ?: delayMs
            com.blankj.utilcode.util.SPUtils.getInstance().put("pressure_vol_count", sampleCount)
            com.blankj.utilcode.util.SPUtils.getInstance().put("pressure_vol_delay", delayMs)

            findViewById<TextView>(R.id.demo_tip).text = "正在第0次测试"

            // This coroutine is tied to lifecycleScope and is cancelled when the activity is
            // destroyed.
            lifecycleScope.launch { viewModel.coreStartVol(sampleCount, delayMs) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        KeyboardUtils.unregisterSoftInputChangedListener(window)
    }

    override fun onResume() {
        super.onResume()
        //一直亮屏
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onPause() {
        super.onPause()
        //退出时，恢复灭屏
        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (KeyboardUtils.isSoftInputVisible(this)) {
            KeyboardUtils.hideSoftInput(this)
        }
    }

    override fun disConnected() {
        val service = BaseApplication.getInstance().activeService
        Log.w("123", "蓝牙断开," + service?.connectionState)
        XLog.e("压力测试, 蓝牙断开")
        //服务不存在或状态不为 0 时弹出提示框
        if (BaseApplication.getInstance().activeService?.connectionState != BluetoothProfile.STATE_DISCONNECTED) {
            dismissLoading()

            // Returns early while a dialog is still showing, so at most one is on screen at a
            // time.
            if (null != tipDialog && tipDialog!!.isShowing) return
            val builder = TipDialog.Builder(this@VolTestDemoActivity)
            builder.setMessageRes(R.string.bluetooth_connect_error)
            // Confirming the dialog closes the test screen.
            builder.setPositiveButtonRes(R.string.app_confirm) {
                finish()
            }
            tipDialog = builder.create()
            tipDialog!!.show()
        }
    }


    /**
     * The inputs can be edited only while idle. The tip area and the start button are shown in
     * turn, never together.
     */
    fun setRunning(running: Boolean) {
        findViewById<EditText>(R.id.demo_count_edit).isEnabled = !running
        findViewById<EditText>(R.id.demo_delay_time_edit).isEnabled = !running
        if (running) {
            findViewById<LinearLayout>(R.id.demo_tip_lay).visibility = View.VISIBLE
            findViewById<Button>(R.id.vol_test_start).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.demo_tip_lay).visibility = View.GONE
            findViewById<Button>(R.id.vol_test_start).visibility = View.VISIBLE
        }
    }
}
