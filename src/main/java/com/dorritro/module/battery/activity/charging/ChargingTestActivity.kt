/*
 * Runs a step-by-step charging test screen whose flow depends on the Bluetooth type: type 3 uses
 * three steps, any other type uses two. The progress field tracks the step in bands of hundreds:
 * 0–99 means not started, 100–199 means the first test is done, 200–299 means the second is done.
 * Button clicks show a confirm dialog for the current band, then start the matching view model
 * test. The view model's live data goes to observer classes that each receive this activity.
 * navigateToResult saves the report, disconnects and opens the result screen, while a lost link
 * sets isDisconnected, which blocks that navigation.
 */
package com.dorritro.module.battery.activity.charging

import android.bluetooth.BluetoothProfile
import android.content.DialogInterface
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.battery.chargingtest.listener.ChargingReportObserver
import app.battery.chargingtest.listener.ChargingTestTipObserver
import app.battery.chargingtest.listener.ChargingVoltageObserver
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.event.BluetoothDeviceStatusEvent
import com.dorritro.btmobile.lib.db.ReportEntity
import com.dorritro.btmobile.lib.ktbase.BaseActivity
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.btmobile.lib.widget.dialog.TipVolDialog
import com.dorritro.btmobile.ui.SelectView
import com.dorritro.module.battery.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/battery/charging/test")
class ChargingTestActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Step value for "no test started"; in the two-step flow only exactly this value starts
         * the first test.
         */
        private const val DEFAULT_STEP = 0
    }

    val viewModel by viewModels<ChargingViewModel>()

    /**
     * 当前测试步骤
     */
    private var progress = DEFAULT_STEP

    /**
     * 当前电压
     */
    var voltage = 0f

    /**
     * 蓝牙是否已断开
     */
    private var isDisconnected = false


    /**
     * Left empty; all setup happens in initView.
     */
    override fun initData() {
    }

    override fun initView() {
        setTitleText(R.string.home_tab_charging)

        findViewById<Button>(R.id.charging_test_start).setOnClickListener(this)

        // Each observer gets this activity, so it can call back into its public methods.
        viewModel.reportLiveData.observe(this, ChargingReportObserver(this))
        viewModel.voltageLiveData.observe(this, ChargingVoltageObserver(this))
        viewModel.tipLiveData.observe(this, ChargingTestTipObserver(this))

        // Type 3 shows and labels a third step; other types hide the third step's selector and its
        // step text.
        if (BaseApplication.getInstance().bluetoothType == 3) {
            findViewById<SelectView>(R.id.charging_select_step1).setNameText(R.string.cranking_step2)
            findViewById<SelectView>(R.id.charging_select_step2).setNameText(R.string.charging_step_2)
            findViewById<SelectView>(R.id.charging_select_step3).setNameText(R.string.charging_step_3)
            findViewById<SelectView>(R.id.charging_select_step3).visibility = View.VISIBLE
            findViewById<TextView>(R.id.charging_test_step3_text).visibility = View.VISIBLE
        } else {
            findViewById<SelectView>(R.id.charging_select_step1).setNameText(R.string.cranking_step)
            findViewById<SelectView>(R.id.charging_select_step2).setNameText(R.string.charging_step2)
            findViewById<SelectView>(R.id.charging_select_step3).visibility = View.GONE
            findViewById<TextView>(R.id.charging_test_step3_text).visibility = View.GONE
        }
        // Called after the observers are registered, so whatever this test posts already has a
        // listener.
        viewModel.startCoreReadVolTest()
    }

    /**
     * Branches first on Bluetooth type, then on the progress band; a progress value outside every
     * listed band makes the click do nothing.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<Button>(R.id.charging_test_start)) {
            if (BaseApplication.getInstance().bluetoothType != 3) {
                when (progress) {
                    DEFAULT_STEP -> { //未开始测试
                        showLoading(getString(R.string.battery_test_tip))
                        viewModel.startClassicFirstTest()
                    }
                    in 100..199 -> { //已完成第一次测试
                        val builder = TipDialog.Builder(this)
                        builder.setMessageRes(R.string.charging_step1_tip)
                        builder.setNegativeButtonRes(R.string.app_cancel, null)
                        builder.setPositiveButton(getString(R.string.app_confirm)) {
                            showLoading("")
                            viewModel.startClassicTest()
                            updateProgress(250)
                        }
                        builder.create().show()
                    }
                }
            } else {
                when (progress) {
                    in 0..99 -> { //未开始测试
                        val builder = TipDialog.Builder(this)
                        builder.setMessageRes(R.string.charging_step_1_tip)
                        builder.setNegativeButtonRes(R.string.app_cancel, null)
                        builder.setPositiveButton(getString(R.string.app_confirm)) {
                            // A voltage below 12.5 shows a warning with the voltage, and
                            // confirming it still runs resetTest. For example, 12.1 shows the
                            // warning, while 12.6 goes straight to resetTest.
                            if (voltage < 12.5f) {
                                // Dismisses a voltage warning that is still showing before a new
                                // one replaces it; the reference is cleared only if it was
                                // showing.
                                volTipDialog?.run {
                                    if (isShowing) {
                                        dismiss()
                                        volTipDialog = null
                                    }
                                }
                                val builder = TipVolDialog.Builder(this)
                                builder.setMessage(getString(R.string.charging_step1_middle_tip, voltage))
                                builder.setNegativeButtonRes(R.string.app_cancel)
                                builder.setPositiveButton(getString(R.string.app_confirm), object : TipVolDialog.OnClickListener {
                                    override fun onClick(dialog: DialogInterface) {
                                        resetTest()
                                    }
                                })
                                volTipDialog = builder.create()
                                volTipDialog?.show()
                            } else {
                                resetTest()
                            }
                        }
                        builder.create().show()
                    }
                    in 100..199 -> { //已完成第一次测试
                        val builder = TipDialog.Builder(this)
                        builder.setMessageRes(R.string.charging_step_2_tip)
                        builder.setNegativeButtonRes(R.string.app_cancel, null)
                        builder.setPositiveButton(getString(R.string.app_confirm)) {
                            showLoading("")
                            viewModel.startCoreSecondTest()
                            // 250 falls in the 200..299 band, so the next click offers the third
                            // step.
                            updateProgress(250)
                        }
                        builder.create().show()
                    }
                    in 200..299 -> { //已完成第二次测试
                        val builder = TipDialog.Builder(this)
                        builder.setMessageRes(R.string.charging_step_3_tip)
                        builder.setNegativeButtonRes(R.string.app_cancel, null)
                        builder.setPositiveButton(getString(R.string.app_confirm)) {
                            showLoading("")
                            viewModel.startCoreTest()
                            // 350 lights all three step labels and matches no band, so further
                            // clicks do nothing.
                            updateProgress(350)
                        }
                        builder.create().show()
                    }
                }
            }
        }
    }

    /**
     * The screen stays awake only while this activity is in the foreground; onPause clears the
     * flag.
     */
    override fun onResume() {
        super.onResume()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onPause() {
        super.onPause()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Kept so an open voltage warning can be found and dismissed before another one is built.
     */
    var volTipDialog: TipVolDialog? = null

    /**
     * Shared by the direct path and the voltage warning's confirm button; it starts the first test
     * with a loading indicator.
     */
    fun resetTest() {
        showLoading("")
        viewModel.startCoreFirstTest()
    }

    /**
     * Each threshold lights one label. For example, 150 lights step 1 only, and 250 lights steps 1
     * and 2.
     */
    fun updateProgress(progress: Int) {
        this.progress = progress
        setStepStyle(findViewById(R.id.charging_test_step1_text), progress >= 100)
        setStepStyle(findViewById(R.id.charging_test_step2_text), progress >= 200)
        setStepStyle(findViewById(R.id.charging_test_step3_text), progress >= 300)
    }

    /**
     * Sets both the text colour and the background, so passing false fully restores the inactive
     * look.
     */
    fun setStepStyle(text: TextView, isActived: Boolean) {
        if (isActived) {
            text.setTextColor(ContextCompat.getColor(this, R.color.ui_step_active_font))
            text.background = ContextCompat.getDrawable(this, R.drawable.ui_step_active_bg)
        } else {
            text.setTextColor(ContextCompat.getColor(this, R.color.ui_step_font))
            text.background = ContextCompat.getDrawable(this, R.drawable.ui_step_bg)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_charging_test
    }

    /**
     * 跳转到结果页
     */
    fun navigateToResult(reportEntity: ReportEntity) {
        // Once the link is marked lost, no report is saved and no result screen opens.
        if (isDisconnected) return
        viewModel.reportRepository.saveReport(reportEntity, 3, viewModel.batteryRepository)

        // For type 3, sendData is called and then 300 ms pass before the device is disconnected;
        // the result screen opens only after the disconnect call.
        lifecycleScope.launch(Dispatchers.Main) {
            if (BaseApplication.getInstance().bluetoothType == 3) {
                BaseApplication.getInstance().activeService?.sendData()
                delay(300)
            }
            BaseApplication.getInstance().disconnectDevice() //断开链接
            // The report is passed under the key "report", and this screen finishes so Back does
            // not return to the test.
            ARouter.getInstance().build("/battery/charging/result").withParcelable("report", reportEntity).navigation(this@ChargingTestActivity)
            finish()
        }
    }

    /**
     * Runs on the main thread; status 2 is the link-lost case, and other statuses are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun bluetoothDeviceStatue(event: BluetoothDeviceStatusEvent) {
        if (event.statue == 2) { //蓝牙连接中断
            disConnected()
        }
    }

    override fun disConnected() {
        // If the service already reports STATE_DISCONNECTED, this returns with no flag, result
        // code or finish. A null service does not match, so the teardown below still runs.
        if (BaseApplication.getInstance().activeService?.connectionState == BluetoothProfile.STATE_DISCONNECTED) { //如果是应为蓝牙主动断开的不提示
            return
        }
        // Set before disconnecting, so a later navigateToResult call returns early.
        isDisconnected = true
        BaseApplication.getInstance().disconnectDevice()
        // Result code 400 tells the calling screen that the test ended through a lost connection.
        setResult(400)
        finish()
    }

}
