/*
 * Shows the result of one cranking test, held in a ReportEntity passed in the launching intent
 * under "report". The screen sets a status text, an icon and an animated dial from
 * cranking_test_status, shows the voltage and time figures, and charts the recorded voltage
 * samples. initView loads the report and builds the views, and initData then feeds the chart, so
 * the chart shows the intent's data only if initView has already replaced the default empty
 * report. The share and print buttons both capture the result layout into a ScreenBean, which is
 * then handed to the share consumer or to the printer.
 */
package com.dorritro.module.battery.activity.cranking

import android.Manifest
import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import battery.cranking.observer.CrankingShareConsumer
import battery.cranking.observer.ShareResultObserver
import com.elvishew.xlog.XLog
import app.helpers.DensityCalculator
import com.alibaba.android.arouter.facade.annotation.Route
import com.tbruyelle.rxpermissions2.RxPermissions
import com.dorritro.btmobile.lib.bean.tools.ScreenBean
import com.dorritro.btmobile.lib.db.ReportEntity
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity
import com.dorritro.btmobile.lib.utils.PrintUtils
import com.dorritro.btmobile.lib.widget.ToastTools
import com.dorritro.module.battery.R
import com.dorritro.module.battery.viewmodel.ShareViewModel
import kotlinx.android.synthetic.main.activity_cranking_test_result.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Route(path = "/battery/cranking/result")
class CrankingTestResultActivity : BaseViewModelActivity<ShareViewModel>(), View.OnClickListener {
    /**
     * Starts as an empty ReportEntity and is replaced only when the intent carries a "report"
     * extra; every view on this screen reads from it.
     */
    var report : ReportEntity = ReportEntity()

    companion object {
        const val DEFAULT_CODE = 0
    }

    override fun initData() {
        val volList = arrayListOf<Float>()

        try {
            // The samples arrive as one bracketed, comma-separated string, so "[12.1,11.8]"
            // becomes 12.1 and 11.8; any piece that fails toFloat (such as the single empty piece
            // left from "[]") stops parsing, and the values added before it are kept.
            val item = report.cranking_voltage_arr
            val cranking_list = item.replace("[", "").replace("]", "").split(",")
            for (i in cranking_list) {
                volList.add(i.toFloat())
            }
        } catch (e: Exception) {
            XLog.w("数据提取错误")
        }

        // Runs even when parsing failed, so the chart may receive a short or empty list.
        this.chart.setChartData(volList, 1)
        this.chart.setCrankingInfo(
            report.cranking_min_vol,
            report.cranking_vol,
            report.cranking_min_index,
            report.cranking_start_index
        )
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        setTitleText(R.string.home_tab_cranking)
        // Without this extra the default empty report stays in place and every field shows its
        // default value.
        if (intent.hasExtra("report")) {
            report = intent.getParcelableExtra("report")!!
            Log.w("123","cranking data: $report")
        }

        result_tip.text = StringBuilder("1.").append(getString(R.string.all_test_tip2)).append("\n2.").append(getString(R.string.all_test_tip3)).append("\n3.").append(getString(R.string.all_test_tip4)).toString()
        cranking_result_share_btn.setOnClickListener(this)
        cranking_result_print_btn.setOnClickListener(this)

        // Formats to two decimals, so 12.5 is shown as "12.50V".
        cranking_result_vol.text = String.format("%.2f", report.cranking_vol) + "V"
        cranking_result_time.text = report.cranking_time.toString() + "ms"

        // Status 4 has its own text, and any value outside 1 to 4 falls back to the status 1 text.
        when (report.cranking_test_status) {
            1 -> cranking_result_tip_text.text = getString(R.string.cranking_status2_1)
            2 -> cranking_result_tip_text.text = getString(R.string.cranking_status2_2)
            3 -> cranking_result_tip_text.text = getString(R.string.cranking_status2_3)
            4 -> cranking_result_tip_text.text = getString(R.string.cranking_status5)
            else -> cranking_result_tip_text.text = getString(R.string.cranking_status2_1)
        }

        // The icon and dial follow the same status: 1 is yellow at 40, 2 and 3 are green at 75 and
        // 100, and everything else, including 4, is red at 25, with voltageState 2, 1, 1 and 3
        // respectively.
        when (report.cranking_test_status) {
            1 -> {
                cranking_result_tip_img.setImageResource(R.drawable.ic_result_yellow_tag_svg)
                cranking_result_dash.voltageState = 2
                cranking_result_dash.animateSpeed(40, 1000)
            }
            2 -> {
                cranking_result_tip_img.setImageResource(R.drawable.ic_result_green_tag_svg)
                cranking_result_dash.voltageState = 1
                cranking_result_dash.animateSpeed(75, 1000)
            }
            3 -> {
                cranking_result_tip_img.setImageResource(R.drawable.ic_result_green_tag_svg)
                cranking_result_dash.voltageState = 1
                cranking_result_dash.animateSpeed(100, 1000)
            }
            else -> {
                cranking_result_tip_img.setImageResource(R.drawable.ic_result_red_tag_svg)
                cranking_result_dash.voltageState = 3
                cranking_result_dash.animateSpeed(25, 1000)
            }
        }

        val mViewModel = viewModel
        // Share outcomes posted by the view model are passed to ShareResultObserver, bound to this
        // activity's lifecycle.
        mViewModel.shareResult.observe(this, ShareResultObserver(this))
    }

    override fun getLayoutId() = R.layout.activity_cranking_test_result

    /**
     *    点击事件
     */
    @SuppressLint("CheckResult")
    override fun onClick(v: View) {
        when (v) {
            cranking_result_share_btn -> {
                val screenBean = ScreenBean()
                // The screenshot is taken before the permission request, so the ScreenBean handed
                // to the consumer is already filled in when it runs.
                DensityCalculator.saveScreenshot(applicationContext, cranking_result_lay, 2, screenBean)

                val rxPermission = RxPermissions(this)
                rxPermission.request(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(CrankingShareConsumer(this, screenBean))
            }
            cranking_result_print_btn -> {
                // Runs on the main thread, where the on-screen layout is captured.
                CoroutineScope(Dispatchers.Main).launch {
                    val screenBean = ScreenBean()
                    DensityCalculator.saveScreenshot(applicationContext, cranking_result_lay, 2, screenBean)

                    ToastTools.showToast(this@CrankingTestResultActivity, getString(R.string.tip_photo_saved).toString())

                    // Prints the file that the capture just recorded in screenBean.fileUri;
                    // mContext must be set or the !! throws.
                    PrintUtils.printImage(mContext!!, screenBean.fileUri)
                    Log.w("123", "截图信息:$screenBean")
                }
            }
        }
    }

    override fun getViewModelClass(): Class<ShareViewModel> = ShareViewModel::class.java
}
