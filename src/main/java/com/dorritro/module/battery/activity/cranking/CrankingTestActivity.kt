/*
 * Drives a two-step cranking test screen: on open it shows loading, asks the view model to start
 * the test and marks step one active. Observers built with this activity watch the view model's
 * report, tip and voltage LiveData. The public methods here let other code save and open the
 * result page, show errors or close the screen. The start button acts only while currentStep is
 * 100, and confirming its dialog starts the test and moves the indicator to 250. A Bluetooth
 * status event can set the disconnected flag, which blocks navigateToResult from then on.
 */
package com.dorritro.module.battery.activity.cranking

import android.bluetooth.BluetoothProfile
import android.content.Intent
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope

import battery.cranking.observer.CrankingResultObserver
import battery.cranking.observer.CrankingTipObserver
import battery.cranking.observer.CrankingVoltageObserver

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.event.BluetoothDeviceStatusEvent
import com.dorritro.btmobile.lib.db.ReportEntity
import com.dorritro.btmobile.lib.ktbase.BaseActivity
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.btmobile.pro.jni.btmobile.so.ibmfilter
import com.dorritro.module.battery.R

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/battery/cranking/test")
class CrankingTestActivity : BaseActivity(), View.OnClickListener {
    /**
     * Held so disConnected can see whether its dialog is already showing and avoid stacking a
     * second one.
     */
    private var tipDialog: TipDialog? = null
    /**
     * Set only by disConnected and never cleared here; once true, navigateToResult returns without
     * saving or navigating.
     */
    var disconnected = false

    /**
     * Progress value in hundreds: 0–99 means no step is active, 100–199 means step one and 200–299
     * means both steps; onClick also gates on it.
     */
    var currentStep = 0
    /**
     * Scopes the view model to this activity's ViewModelStore with the default factory; the
     * delegate below creates it on first access.
     */
    private val viewModelLazy = ViewModelLazy(CrankingDemoViewModel::class, { viewModelStore }, { defaultViewModelProviderFactory })
    val viewModel: CrankingDemoViewModel by viewModelLazy
    public override fun initView() {
        setTitleText(R.string.home_tab_cranking)
        findViewById<Button>(R.id.cranking_test_start).setOnClickListener(this)
        // Each observer gets this activity, so it can call its public methods while the activity
        // is at least started.
        viewModel.reportLiveData.observe(this, CrankingResultObserver(this))
        viewModel.tipLiveData.observe(this, CrankingTipObserver(this))
        viewModel.volLiveData.observe(this, CrankingVoltageObserver(this))

        showLoading("")
        viewModel.startCrankingTest()

        // The native library must be loaded before ibmfilter.Version() is called, or the call
        // fails with UnsatisfiedLinkError.
        System.loadLibrary("ibmfilter")
        Log.w("123", "version:" + ibmfilter.Version())
        // 100 turns step one active and the button theme-coloured, which enables the currentStep
        // == 100 branch in onClick.
        updateStepIndicator(100)

    }
    /**
     * Saves the report, passing 2 and the battery repository, before it navigates; the coroutine
     * runs in lifecycleScope, so it is cancelled if the activity is destroyed during the delay.
     */
    fun navigateToResult(report: ReportEntity) {
        if (disconnected) {
            return
        }
        viewModel.reportRepository.saveReport(report, 2, viewModel.batteryRepository)
        lifecycleScope.launch {
            val reportEntity = report

            // With bluetoothType 3 the active service sends first, and a 300 ms wait follows
            // before loading is dismissed.
            if (BaseApplication.getInstance().bluetoothType == 3) {
                /*向蓝牙设备发送报告*/
                BaseApplication.getInstance().activeService?.sendData()
                delay(300)
            }
            dismissLoading()

            ARouter.getInstance().build("/battery/cranking/result")
                .withParcelable("report", reportEntity)
                .navigation(this@CrankingTestActivity)
            // Finishing after navigation keeps Back from returning to this test screen.
            finish()
        }
    }

    /**
     * Values outside 0–299 match no branch, so only currentStep changes and the views keep their
     * look; for example, 250 makes both steps active.
     */
    fun updateStepIndicator(currentStep: Int) {
        this.currentStep = currentStep
        when (currentStep) {
            in 0 until 100 -> {
                setStepState(findViewById(R.id.cranking_test_step1_text), false)
                setStepState(findViewById(R.id.cranking_test_step2_text), false)
                findViewById<Button>(R.id.cranking_test_start).background =
                    ContextCompat.getDrawable(this, R.drawable.ui_btn_gray_shape)
            }
            in 100 until 200 -> {
                setStepState(findViewById(R.id.cranking_test_step1_text), true)
                setStepState(findViewById(R.id.cranking_test_step2_text), false)
                findViewById<Button>(R.id.cranking_test_start).background =
                    ContextCompat.getDrawable(this, R.drawable.ui_btn_gradient_theme)
            }
            in 200 until 300 -> {
                setStepState(findViewById(R.id.cranking_test_step1_text), true)
                setStepState(findViewById(R.id.cranking_test_step2_text), true)
                findViewById<Button>(R.id.cranking_test_start).background =
                    ContextCompat.getDrawable(this, R.drawable.ui_btn_gradient_theme)
            }
        }
    }

    /**
     * Swaps both the text colour and the background between the active and normal step styles.
     */
    private fun setStepState(stepTextView: TextView, active: Boolean) {
        if (active) {
            stepTextView.setTextColor(ContextCompat.getColor(this, R.color.ui_step_active_font))
            stepTextView.background = ContextCompat.getDrawable(this, R.drawable.ui_step_active_bg)
        } else {
            stepTextView.setTextColor(ContextCompat.getColor(this, R.color.ui_step_font))
            stepTextView.background = ContextCompat.getDrawable(this, R.drawable.ui_step_bg)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun bluetoothDeviceStatue(event: BluetoothDeviceStatusEvent) {
        // Only status 2 is handled; other values are ignored.
        if (event.statue == 2) {
            disConnected()
        }
    }

    /**
     * Continues when the active service is null or its state is anything other than
     * STATE_DISCONNECTED. The flag is set before the dialog check, so a repeated event still
     * blocks navigation without showing a second dialog.
     */
    override fun disConnected() {
        if (BaseApplication.getInstance().activeService?.connectionState == BluetoothProfile.STATE_DISCONNECTED) {
            return
        }
        dismissLoading()
        disconnected = true
        if (tipDialog?.isShowing == true) {
            return
        }
        tipDialog = TipDialog.Builder(this)
            .setMessageRes(R.string.bluetooth_connect_error)
            .setPositiveButtonRes(R.string.app_confirm) { finish() }.create()
        // Result code 400 is set before the dialog shows, so the caller receives it even if the
        // screen closes without the confirm button.
        setResult(400)
        tipDialog?.show()
    }
    public override fun initData() {

    }

    public override fun getLayoutId(): Int = R.layout.activity_cranking_test

    /*经典蓝牙异常提示*/
    fun classicErrorTip() {
        // Does the same send-then-wait step as navigateToResult, then shows an error dialog whose
        // confirm either just finishes or returns the incoming report.
        lifecycleScope.launch {
            if (BaseApplication.getInstance().bluetoothType == 3) {
                /*向蓝牙设备发送报告*/
                BaseApplication.getInstance().activeService?.sendData()
                delay(300)
            }
            dismissLoading()
            TipDialog.Builder(this@CrankingTestActivity)
                .setMessageRes(R.string.ble_bt_error09)
                .setPositiveButtonRes(R.string.app_confirm) {
                    // Without a "data" extra the screen closes with no result set here.
                    if (!intent.hasExtra("data")) {
                        finish()
                        return@setPositiveButtonRes
                    }

                    // Re-wraps the launching intent's report in a new Intent and returns it with
                    // result code 200.
                    val reportEntity = intent.getParcelableExtra<ReportEntity>("data")!!
                    val intent = Intent().apply {
                        putExtra("data", reportEntity)
                    }
                    setResult(200, intent)
                    finish()
                }
                .create().show()
        }
    }

    override fun onClick(v: View) {
        when (v) {
            findViewById<Button>(R.id.cranking_test_start) -> {
                // Acts only at exactly 100, so taps do nothing before step one or after confirming
                // (250).
                if (currentStep == 100) {
                    // Voltage reading starts before the dialog opens; cancel stops analysis and
                    // the view model's job but leaves currentStep at 100, so the button can be
                    // tapped again.
                    viewModel.startVolRead()
                    TipDialog.Builder(this)
                        .setMessageRes(R.string.cranking_step2_tip)
                        .setNegativeButtonRes(R.string.app_cancel) {
                            viewModel.setVolAnalyze(false)
                            viewModel.cancelJob()
                        }
                        .setPositiveButtonRes(R.string.app_confirm) {
                            showLoading("")
                            viewModel.startSoTest()
                            updateStepIndicator(250)
                        }
                        .create().show()
                }
            }
        }
    }

    /**
     * The screen is kept on only between onResume and onPause.
     */
    override fun onPause() {
        super.onPause();
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onResume() {
        super.onResume()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * The Action classes in this package wrap these hooks as () -> Unit values; the two save
     * variants pass true or false to saveResult.
     */
    fun initViewSaveTrue() {
        viewModel.saveResult(true)
    }

    fun initViewSaveFalse() {
        viewModel.saveResult(false)
    }

    fun initViewFinish() {
        this.finish()
    }

    fun initViewExit() {
        this.finish()
    }

    fun resultVolDataFinish(){
        this.finish()
    }
}
