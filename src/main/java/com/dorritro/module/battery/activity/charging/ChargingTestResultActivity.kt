/*
 * Displays the result of a charging test from a ReportEntity passed in the intent. It formats the
 * loaded and no-load voltages and the ripple, then uses charging_test_status to pick a status
 * text, a tag icon and a dashboard gauge setting. It also wires the share and print buttons. Both
 * buttons first save a screenshot of the result layout into a ScreenBean. Share then asks for
 * storage read permission and passes the bean to ChargingShareAccessConsumer, while print shows a
 * toast and prints the saved image.
 */
package com.dorritro.module.battery.activity.charging

import android.Manifest
import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.battery.chargingtest.listener.ChargingShareAccessConsumer
import app.battery.chargingtest.listener.ChargingShareResultObserver
import app.helpers.DensityCalculator
import com.alibaba.android.arouter.facade.annotation.Route
import com.tbruyelle.rxpermissions2.RxPermissions
import com.dorritro.btmobile.lib.bean.tools.ScreenBean
import com.dorritro.btmobile.lib.db.ReportEntity
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity
import com.dorritro.btmobile.lib.utils.PrintUtils
import com.dorritro.btmobile.lib.widget.ToastTools
import com.dorritro.btmobile.ui.dashboard.DashboardResultView
import com.dorritro.module.battery.R
import com.dorritro.module.battery.viewmodel.ShareViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Route(path = "/battery/charging/result")
class ChargingTestResultActivity : BaseViewModelActivity<ShareViewModel>(), View.OnClickListener {

    /**
     * Starts as a default ReportEntity, so the screen shows that object's default values when no
     * "report" extra is present.
     */
    var report: ReportEntity = ReportEntity()

    companion object {
        const val DEFAULT_FLAG = 0
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        setTitleText(R.string.home_tab_charging)
        if (intent.hasExtra("report")) {
            // The !! throws if the extra exists but getParcelableExtra returns null.
            report = intent.getParcelableExtra("report")!!
        }
        // Builds three numbered tips, one per line, with no newline after the last.
        val sb = StringBuilder()
        sb.append("1.").append(getString(R.string.all_test_tip2)).append("\n")
        sb.append("2.").append(getString(R.string.all_test_tip3)).append("\n")
        sb.append("3.").append(getString(R.string.all_test_tip4))
        findViewById<TextView>(R.id.result_tip).text = sb.toString()
        findViewById<Button>(R.id.charging_result_share_btn).setOnClickListener(this)
        findViewById<Button>(R.id.charging_result_print_btn).setOnClickListener(this)

        // The format uses the default locale, so 12.456 shows as "12.46V", or with a comma
        // separator in some locales.
        findViewById<TextView>(R.id.charging_result_load_vol).text = "${"%.2f".format(report.charging_loaded_vol)}V"
        findViewById<TextView>(R.id.charging_result_no_load_vol).text = "${"%.2f".format(report.charging_noLoad_vol)}V"
        findViewById<TextView>(R.id.charging_result_ripple).text = "${report.charging_ripple}mV"

        // Status 1 and any unknown status both show charging_status2_1.
        when(report.charging_test_status){
            1 -> findViewById<TextView>(R.id.charging_result_tip_text).text = getString(R.string.charging_status2_1)
            2 -> findViewById<TextView>(R.id.charging_result_tip_text).text = getString(R.string.charging_status2_2)
            3 -> findViewById<TextView>(R.id.charging_result_tip_text).text = getString(R.string.charging_status2_3)
            4 -> findViewById<TextView>(R.id.charging_result_tip_text).text = getString(R.string.charging_status2_4)
            else -> findViewById<TextView>(R.id.charging_result_tip_text).text = getString(R.string.charging_status2_1)
        }

        // The gauge mapping is: 2 gives a yellow tag, voltageState 2 and a value of 40; 3 gives
        // green, state 1 and 75; 4 gives red, state 3 and 100; any other status, including 1,
        // gives red, state 3 and 25.
        when(report.charging_test_status){
            2 -> {
                findViewById<ImageView>(R.id.charging_result_tip_img).setImageResource(R.drawable.ic_result_yellow_tag_svg)
                findViewById<DashboardResultView>(R.id.charging_result_dash).apply {
                    this.voltageState = 2
                    this.animateSpeed(40, 1000)
                }
            }
            3 -> {
                findViewById<ImageView>(R.id.charging_result_tip_img).setImageResource(R.drawable.ic_result_green_tag_svg)
                findViewById<DashboardResultView>(R.id.charging_result_dash).apply {
                    this.voltageState = 1
                    this.animateSpeed(75, 1000)
                }
            }
            4 -> {
                findViewById<ImageView>(R.id.charging_result_tip_img).setImageResource(R.drawable.ic_result_red_tag_svg)
                findViewById<DashboardResultView>(R.id.charging_result_dash).apply {
                    this.voltageState = 3
                    this.animateSpeed(100, 1000)
                }
            }
            else -> {
                findViewById<ImageView>(R.id.charging_result_tip_img).setImageResource(R.drawable.ic_result_red_tag_svg)
                findViewById<DashboardResultView>(R.id.charging_result_dash).apply {
                    this.voltageState = 3
                    this.animateSpeed(25, 1000)
                }
            }
        }

        // Outcomes posted to shareResult are handled by ChargingShareResultObserver, with this
        // activity as the lifecycle owner.
        viewModel.shareResult.observe(this, ChargingShareResultObserver(this))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_charging_test_result
    }

    @SuppressLint("CheckResult")
    override fun onClick(v: View) {
        // The clicked view is matched by identity against the button looked up by id.
        if (v == findViewById<Button>(R.id.charging_result_share_btn)) {
            val screenBean = ScreenBean()
            // The screenshot is saved before permission is requested, so the capture happens even
            // when the request is denied.
            DensityCalculator.saveScreenshot(applicationContext,
                findViewById<LinearLayout>(R.id.charging_result_lay), 3, screenBean)
            // The consumer receives the permission result together with the already filled bean.
            RxPermissions(this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(ChargingShareAccessConsumer(this, screenBean))
        } else if (v == findViewById<Button>(R.id.charging_result_print_btn)) {
            // Runs on the main dispatcher because it reads views to take the screenshot.
            CoroutineScope(Dispatchers.Main).launch {
                val bean1 = ScreenBean()
                DensityCalculator.saveScreenshot(
                    applicationContext,
                    findViewById<LinearLayout>(R.id.charging_result_lay), 3, bean1
                )
                // The toast appears before printing starts.
                ToastTools.showToast(this@ChargingTestResultActivity, getString(R.string.tip_photo_saved))
                // fileUri is taken from the bean after saveScreenshot has run.
                PrintUtils.printImage(mContext!!, bean1.fileUri)
                Log.w("123", "截图信息:$bean1")
            }
        }
    }

    /**
     * Tells the base class which view model type to create for viewModel.
     */
    override fun getViewModelClass() = ShareViewModel::class.java

    /**
     * Nothing to load here, since all data comes from the intent in initView.
     */
    override fun initData() {}

}
