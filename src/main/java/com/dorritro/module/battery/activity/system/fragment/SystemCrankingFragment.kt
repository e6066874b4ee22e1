/*
 * Runs the cranking stage of a battery system test. On view setup it takes the ReportEntity passed
 * under "data", binds three view-model LiveData streams to observer classes and starts the
 * cranking test right away. A numeric step (300, 400, 500) records progress. It decides what the
 * start button does and which of the two step indicators are highlighted. applyReport merges
 * incoming cranking results into the held report and posts a delayed runnable. The nested classes
 * are small callbacks: they save a ready or not-ready result, finish the activity, or show a
 * failure dialog that moves on to the charging fragment.
 */
package com.dorritro.module.battery.activity.system.fragment

import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.NavHostFragment
import app.battery.system.listener.CrankingReportObserver
import app.battery.system.listener.CrankingTipObserver
import app.battery.system.listener.CrankingToChargingRunnable
import app.battery.system.listener.CrankingVoltageObserver
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.db.ReportEntity
import com.dorritro.btmobile.lib.ktbase.BaseFragment
import com.dorritro.btmobile.lib.widget.dialog.MsgDialog
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.cranking.CrankingDemoViewModel
import com.dorritro.module.battery.activity.system.SystemTestActivity
import kotlinx.android.synthetic.main.fragment_system_cranking.*

/**
 * 描述    ：测试-启动测试页面
 */
class SystemCrankingFragment : BaseFragment(), View.OnClickListener {

    // Starts at 300. setStep maps ranges of this value to indicator colors, and onClick only acts
    // when it is exactly 300 or 400.
    private var step = 300
    var report = ReportEntity()
    
    val viewModel by viewModels<CrankingDemoViewModel>()

    override fun getLayoutId() : Int {
        return R.layout.fragment_system_cranking
    }

    override fun initViews()  {
        // The "data" argument is required, because the !! throws if it is missing. It replaces the
        // empty default report.
        report =requireArguments().getParcelable("data")!!
        cranking_test_step.setStep(step)
        cranking_select_step1.applyColors()
        cranking_select_step2.applyColors()
        cranking_test_start.setOnClickListener(this)

        // Binding to viewLifecycleOwner stops delivery to these observers once the view is
        // destroyed.
        viewModel.reportLiveData.observe(viewLifecycleOwner, CrankingReportObserver(this))
        viewModel.tipLiveData.observe(viewLifecycleOwner, CrankingTipObserver(this))
        viewModel.volLiveData.observe(viewLifecycleOwner, CrankingVoltageObserver(this))

        BaseApplication.getInstance()
        showLoading(getString(R.string.battery_test_tip))
        // The test begins as soon as the views are set up, without waiting for a click.
        viewModel.startCrankingTest()
    }

    override fun onClick(v: View) {
        if (v == cranking_test_start) {
            BaseApplication.getInstance()
            // At step 400, voltage reading starts before the dialog opens. Cancel turns voltage
            // analysis off and cancels the job, while confirm starts the next test and advances to
            // step 500.
            if (step == 400) {
                viewModel.startVolRead()

                TipDialog.Builder(requireActivity())
                    .setMessageRes(R.string.cranking_step2_tip)
                    .setNegativeButtonRes(R.string.app_cancel){
                        viewModel.setVolAnalyze(false)
                        viewModel.cancelJob()
                    }.setPositiveButtonRes(R.string.app_confirm){
                        showLoading("")
                        viewModel.startSoTest()
                        setStep(500)
                    }.create().show()
            }else if (step == 300) {//否则当前正在蓄电池检测中
                showErrorMsg(getString(R.string.battery_test_tip))
            }
        }
    }

    override fun onFragmentShown() {

    }

    fun applyReport(report: ReportEntity) {
        // While the host activity is flagged disconnected, nothing is copied and no transition is
        // posted. The cast throws if the host is not a SystemTestActivity.
        if ((requireActivity() as SystemTestActivity).disconnected) {
            return
        }
        // Only the cranking fields are copied, so other fields of the held report keep their
        // values.
        this.report.cranking_min_vol = report.cranking_min_vol
        this.report.cranking_time = report.cranking_time
        this.report.cranking_vol = report.cranking_vol
        this.report.cranking_test_status = report.cranking_test_status
        this.report.cranking_voltage_arr = report.cranking_voltage_arr
        this.report.cranking_min_index = report.cranking_min_index
        this.report.cranking_start_index = report.cranking_start_index
        if (BaseApplication.getInstance().bluetoothType == 2) {
            BaseApplication.getInstance().activeService?.sendData()
        }
        // The delay is 2000 ms when bluetoothType is 2 and 300 ms otherwise.
        val time = if (BaseApplication.getInstance().bluetoothType == 2) 2000L else 300L
        handler.postDelayed(CrankingToChargingRunnable(this), time)
    }

    fun setStep(step: Int) {
        this.step = step
        cranking_test_step.setStep(step)
        // For example, setStep(450) highlights step 1 only, and setStep(550) highlights both.
        // Values below 300 or at 600 and above leave both unhighlighted.
        if (step >= 300 && step < 400) {
            cranking_select_step1.applyColors()
            cranking_select_step2.applyColors()
        } else if (step >= 400 && step < 500) {
            cranking_select_step1.applyActiveColors()
            cranking_select_step2.applyColors()
        } else if (step >= 500 && step < 600) {
            cranking_select_step1.applyActiveColors()
            cranking_select_step2.applyActiveColors()
        }else{
            cranking_select_step1.applyColors()
            cranking_select_step2.applyColors()
        }
    }

    // Its dialog listener zeroes the minimum voltage, time and voltage, then navigates to the
    // charging fragment carrying the same report object.
    class ClassicErrorTip(var frg: SystemCrankingFragment) {
        fun show() {
            frg.dismissProgress()
            MsgDialog.Builder(frg.requireActivity())
                .setMessageRes(R.string.cranking_startup_failed)
                .apply { imageRes = com.dorritro.btmobile.lib.R.drawable.ic_tip_error_svg }
                .setListener {
                    frg.dismissProgress()
                    frg.report.cranking_min_vol = 0f
                    frg.report.cranking_time = 0
                    frg.report.cranking_vol = 0f

                    val bundle = bundleOf(
                        Pair("data",frg.report)
                    )
                    NavHostFragment.findNavController(frg).navigate(
                        R.id.systemChargingFragment, bundle
                    )

                    // testRunning is cleared only after navigation has been requested.
                    frg.viewModel.testRunning = false
                }
                .create()
                .show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Function objects that keep a reference to the fragment. This one passes true to saveResult,
    // and the next one passes false.
    class SetReadyAction(var frg: SystemCrankingFragment): () -> Unit {
        override fun invoke() {
            frg.viewModel.saveResult(true)
        }
    }

    class SetNotReadyAction(var frg: SystemCrankingFragment): () -> Unit {
        override fun invoke() {
            frg.viewModel.saveResult(false)
        }
    }

    // Finishes the whole host activity rather than just leaving this fragment.
    class FinishAction(var frg: SystemCrankingFragment): () -> Unit {
        override fun invoke() {
            frg.requireActivity().finish()
        }
    }
}
