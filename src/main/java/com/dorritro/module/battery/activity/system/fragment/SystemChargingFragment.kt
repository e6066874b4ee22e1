/*
 * Drives the charging-system test in steps. initViews reads the report from the arguments,
 * attaches three observers built with this fragment to the view model's LiveData, labels the steps
 * by bluetoothType, and starts a voltage read. On each start-button click, the range that
 * currentStep falls in picks a confirm dialog and a view-model test. After some tests the step is
 * moved forward, which also recolours the step labels. resultData merges the charging results into
 * the report, saves it, sends data through the active service, and opens the result page.
 */
package com.dorritro.module.battery.activity.system.fragment

import android.util.Log
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.battery.system.listener.ChargingReportObserver
import app.battery.system.listener.ChargingTipObserver
import app.battery.system.listener.ChargingVoltageObserver
import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.db.ReportEntity
import com.dorritro.btmobile.lib.ktbase.BaseFragment
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.btmobile.lib.widget.dialog.TipVolDialog
import com.dorritro.btmobile.ui.SelectView
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.charging.ChargingViewModel
import com.dorritro.module.battery.activity.system.SystemTestActivity
import kotlinx.android.synthetic.main.fragment_system_charging.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SystemChargingFragment : BaseFragment(), View.OnClickListener {

    /**
     * Scoped to this fragment by viewModels().
     */
    val viewModel: ChargingViewModel by viewModels()

    /**
     * Steps are compared by range, so 650 counts as step 2 because it lies in STEP_2..STEP_2_END.
     */
    private var currentStep = STEP_0
    var volDialog: TipVolDialog? = null
    /**
     * Stays 0 until assigned elsewhere, and 0 is below the 12.5 check in onClick, so the
     * low-voltage dialog would show.
     */
    var voltage: Float = 0f

    override fun getLayoutId(): Int {
        return R.layout.fragment_system_charging
    }

    override fun initViews() {
        // Throws if the fragment has no arguments or no "data" entry.
        report = requireArguments().getParcelable("data")!!
        charging_test_step.setStep(currentStep)
        charging_select_step1.applyColors()
        charging_select_step2.applyColors()
        charging_test_start.setOnClickListener(this)

        // Bound to viewLifecycleOwner so the observers stop when the view is destroyed.
        viewModel.reportLiveData.observe(viewLifecycleOwner, ChargingReportObserver(this))
        viewModel.voltageLiveData.observe(viewLifecycleOwner, ChargingVoltageObserver(this))
        viewModel.tipLiveData.observe(viewLifecycleOwner, ChargingTipObserver(this))

        // Type 3 shows three steps with step layout 8; every other type shows two steps with
        // layout 7.
        if(BaseApplication.getInstance().bluetoothType==3){
            charging_select_step1.setNameText(R.string.cranking_step2)
            charging_select_step2.setNameText(R.string.charging_step_2)
            charging_select_step3.setNameText(R.string.charging_step_3)
            charging_select_step3.visibility = View.VISIBLE
            charging_test_step.updateStepLayout(8)
        }else{
            charging_select_step1.setNameText(R.string.cranking_step)
            charging_select_step2.setNameText(R.string.charging_step2)
            charging_select_step3.visibility = View.GONE
            charging_test_step.updateStepLayout(7)
        }

        viewModel.startCoreReadVolTest()
    }

    override fun onClick(v: View) {
        if (v == charging_test_start) {
            if(BaseApplication.getInstance().bluetoothType == 3) {
                when (currentStep) {
                    in STEP_1..STEP_1_END -> {
                        TipDialog.Builder(requireActivity())
                            .setMessageRes(R.string.charging_step_1_tip)
                            .setNegativeButtonRes(R.string.app_cancel, null)
                            .setPositiveButton(getString(R.string.app_confirm)) {
                                if (voltage < 12.5f) {
                                    // A showing dialog is dismissed before the new one replaces
                                    // it, so only one voltage dialog is on screen at a time.
                                    volDialog?.let {
                                        if (it.isShowing) {
                                            it.dismiss()
                                            volDialog = null
                                        }
                                    }
                                    // Below 12.5 the user must confirm a second dialog that shows
                                    // the reading before retryTest runs.
                                    volDialog = TipVolDialog.Builder(requireActivity())
                                        .setMessage(getString(R.string.charging_step1_middle_tip,voltage))
                                        .setNegativeButtonRes(R.string.app_cancel)
                                        .setPositiveButton(
                                            getString(R.string.app_confirm),
                                            TipVolDialog.OnClickListener { retryTest() }
                                        ).create()
                                    volDialog?.show()
                                } else {
                                    retryTest()
                                }
                            }
                            .create().show()
                    }
                    in STEP_2..STEP_2_END -> { //第2步
                        TipDialog.Builder(requireActivity())
                            .setMessageRes(R.string.charging_step_2_tip)
                            .setNegativeButtonRes(R.string.app_cancel, null)
                            .setPositiveButton(getString(R.string.app_confirm)) {
                                showLoading("")
                                viewModel.startCoreSecondTest()
                                // 750 lies in STEP_3..STEP_3_END, so the next click takes the
                                // third-step branch. It also marks step labels 1 and 2 active,
                                // since 750 ≥ 600 and 750 ≥ 700.
                                setCurrentStep(750)
                            }.create().show()
                    }
                    in STEP_3..STEP_3_END -> { //第3步
                        TipDialog.Builder(requireActivity())
                            .setMessageRes(R.string.charging_step_3_tip)
                            .setNegativeButtonRes(R.string.app_cancel, null)
                            .setPositiveButton(getString(R.string.app_confirm)) {
                                showLoading("")
                                viewModel.startCoreTest()
                                // 850 ≥ STEP_4 marks all three labels active and lies outside
                                // every branch, so further clicks do nothing.
                                setCurrentStep(850)
                            }.create().show()
                    }
                }
            }else{
                when (currentStep) {
                    // Only exactly 500 matches here, not a range; the first test starts without a
                    // dialog and the step is not advanced.
                    STEP_1 -> {
                        showLoading("")
                        viewModel.startClassicFirstTest()
                    }
                    in STEP_2..STEP_2_END -> { //第2步
                        TipDialog.Builder(requireActivity())
                            .setMessageRes(R.string.charging_step1_tip)
                            .setNegativeButtonRes(R.string.app_cancel, null)
                            .setPositiveButton(getString(R.string.app_confirm)) {
                                showLoading("")
                                viewModel.startClassicTest()
                                // 750 is past STEP_2_END and this branch has no third case, so
                                // later clicks are ignored.
                                setCurrentStep(750)
                            }.create().show()
                    }
                }
            }
        }
    }

    /**
     * 保存报告并跳转到系统检测结果页
     */
    fun resultData(it: ReportEntity) {
        // Requires the host to be SystemTestActivity, otherwise the cast throws. After a
        // disconnect the results are dropped and no report is saved.
        if ((requireActivity() as SystemTestActivity).disconnected) return

        // Only these four charging fields are merged; every other field keeps the value from the
        // arguments.
        report.charging_loaded_vol = it.charging_loaded_vol
        report.charging_noLoad_vol = it.charging_noLoad_vol
        report.charging_ripple = it.charging_ripple
        report.charging_test_status = it.charging_test_status
        Log.w("123","系统报告总结果:$report")
        viewModel.reportRepository.saveReport(report,4,viewModel.batteryRepository)

        // Type 1 waits 8000 ms and type 3 waits 300 ms after sendData; other types skip both and
        // go straight on.
        lifecycleScope.launch(Dispatchers.Default) {
            if(BaseApplication.getInstance().bluetoothType == 1){
                BaseApplication.getInstance().activeService?.sendData()

                delay(8000)
            }
            else  if(BaseApplication.getInstance().bluetoothType==3){
                BaseApplication.getInstance().activeService?.sendData()

                delay(300)
            }
            dismissProgress()
            ARouter.getInstance().build("/battery/system/result")
                    .withParcelable("report", report)
                    .navigation(requireActivity())
            // Finishing after navigation removes the test screen from the back stack.
            requireActivity().finish()
        }
    }

    /**
     * 更新检测步骤
     */
    fun setCurrentStep(step: Int) {
        // Each label turns active once the step reaches the start of the following step; 600
        // activates label 1 only.
        currentStep = step
        charging_test_step.setStep(step)
        updateSelectView(charging_select_step1, currentStep >= STEP_2)
        updateSelectView(charging_select_step2, currentStep >= STEP_3)
        updateSelectView(charging_select_step3, currentStep >= STEP_4)
    }

    /**
     * 开始测试
     */
    fun retryTest() {
        showLoading("")
        // Starts the first core test behind a loading indicator; onClick calls it directly or
        // after the voltage dialog.
        viewModel.startCoreFirstTest()
    }

    /**
     * 更新 测试项样式
     */
    fun updateSelectView(view: SelectView, isActive: Boolean) {
        if (isActive) {
            view.applyActiveColors()
        } else {
            view.applyColors()
        }
    }

    /**
     * Replaced by the parcelable from the arguments in initViews.
     */
    var report = ReportEntity()

    companion object {
        const val NO_STATE = 0
        const val STEP_1 = 500
        const val STEP_2 = 600
        const val STEP_2_END = 699
        const val STEP_3 = 700
        const val STEP_3_END = 799
        const val STEP_4 = 800
        // STEP_0 equals STEP_1 and STEP_1_END is 599, so the first step spans 500..599.
        private const val STEP_0 = STEP_1
        private const val STEP_1_END = STEP_2 - 1
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onFragmentShown() {
    }
}
