/*
 * Shows a battery test report passed in through the "report" intent extra and lets the user share
 * or print a screenshot of it. initView fills the text fields from the ReportEntity and picks unit
 * suffixes from the battery standard. It also maps the test status to a tip string, a green,
 * yellow or red image set and a dashboard state and animation value, with one mapping for
 * device_type 3 and another for all other devices. It observes the view model's shareResult
 * through ShareResultObserver. onClick captures battery_result_lay into a ScreenBean; sharing then
 * asks for storage read permission and hands off to ShareAccessConsumer, while printing passes the
 * file URI to PrintUtils.
 */
package com.dorritro.module.battery.activity.battery

import android.Manifest
import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.battery.batterytest.listener.ShareAccessConsumer
import app.battery.batterytest.listener.ShareResultObserver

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

/**
 * Registered with ARouter under /battery/result, so other modules can open it by path rather than
 * by class.
 */
@Route(path = "/battery/result")
class BatteryTestResultActivity : BaseViewModelActivity<ShareViewModel>(), View.OnClickListener {
    companion object {
        const val DEFAULT_CODE = 0
    }

    /**
     * Starts as an empty ReportEntity and is replaced in initView only when the intent carries a
     * "report" extra; without it, the default values fill every field.
     */
    var report = ReportEntity()

    override fun getLayoutId() = R.layout.activity_battery_test_result

    override fun getViewModelClass() = ShareViewModel::class.java

    /**
     * The report is read first because every view below is filled from it.
     */
    override fun initView() {
        setTitleText(R.string.home_tab_battery)
        if (intent.hasExtra("report")) {
            // The !! throws if the extra is present but reads back as null.
            report = intent.getParcelableExtra("report")!!
        }
        //tip
        val tvTip = StringBuilder("1.")
            .append(getString(R.string.all_test_tip2))
            .append("\n2.")
            .append(getString(R.string.all_test_tip3))
            .append("\n3.")
            .append(getString(R.string.all_test_tip4))
            .toString()
        // The three tips are numbered 1 to 3 and separated by newlines.
        findViewById<TextView>(R.id.result_tip).text = tvTip
        //battery_type
        val batteryTypeList = resources.getStringArray(R.array.battery_test_step1_choose)
        // battery_type is 1-based: 1 picks the first entry of battery_test_step1_choose, and 0 or
        // a value past the array length throws an index error.
        findViewById<TextView>(R.id.battery_result_select1).text = batteryTypeList[report.battery_type - 1]
        //battery_standard
        findViewById<TextView>(R.id.battery_result_select2).text = report.battery_standard
        //battery_soh
        findViewById<TextView>(R.id.battery_result_soh).text = report.battery_soh.toString() + "%"
        //battery_soc
        findViewById<TextView>(R.id.battery_result_soc).text = report.battery_soc.toString() + "%"
        //battery_capacity
        when (report.battery_standard) {
            "JIS","BCI","CCA","SAE" -> {
                // For JIS, BCI, CCA and SAE, both capacity and cranking value get a CCA suffix.
                // Any other standard, including an empty one, gets A, so a battery_cca of 600
                // shows as 600A.
                findViewById<TextView>(R.id.battery_result_select3).text = report.battery_capacity + "CCA"
                findViewById<TextView>(R.id.battery_result_cca).text = "${report.battery_cca}CCA"
            }
            else -> {
                findViewById<TextView>(R.id.battery_result_select3).text = report.battery_capacity + "A"
                findViewById<TextView>(R.id.battery_result_cca).text = "${report.battery_cca}A"
            }
        }
        // battery_vol
        findViewById<TextView>(R.id.battery_result_vol).text = "${report.battery_vol}V"
        // battery_resistance
        findViewById<TextView>(R.id.battery_result_resistance).text = "${report.battery_resistance}mΩ"
        // Both buttons route to onClick, which tells them apart by comparing the clicked view with
        // each looked-up button.
        findViewById<Button>(R.id.battery_result_share_btn).setOnClickListener(this)
        findViewById<Button>(R.id.battery_result_print_btn).setOnClickListener(this)
        Log.w("123", "data:$report")
        // device_type 3 uses its own status scale starting at 0; every other device type uses
        // statuses 1 to 8.
        if (report.device_type != 3) {
            when (report.battery_test_status) {
                // An unknown status falls back to the status 8 text, so 0 or 9 reads the same as
                // 8.
                1 -> findViewById<TextView>(R.id.battery_result_tip_text).text = getString(R.string.battery_status1)
                2 -> findViewById<TextView>(R.id.battery_result_tip_text).text = getString(R.string.battery_status2)
                3 -> findViewById<TextView>(R.id.battery_result_tip_text).text = getString(R.string.battery_status3)
                4 -> findViewById<TextView>(R.id.battery_result_tip_text).text = getString(R.string.battery_status4)
                5 -> findViewById<TextView>(R.id.battery_result_tip_text).text = getString(R.string.battery_status5)
                6 -> findViewById<TextView>(R.id.battery_result_tip_text).text = getString(R.string.battery_status6)
                7 -> findViewById<TextView>(R.id.battery_result_tip_text).text = getString(R.string.battery_status7)
                8 -> findViewById<TextView>(R.id.battery_result_tip_text).text = getString(R.string.battery_status8)
                else -> {
                    findViewById<TextView>(R.id.battery_result_tip_text).text = getString(R.string.battery_status8)
                }
            }
            //设置结果
            when (report.battery_test_status) {
                // Status sets the colour band. 1 to 4 are green with dashboard state 1 and
                // animateSpeed(100, 1000); 5 and 6 are yellow with state 2 and 50; anything else
                // is red with state 3 and 25. For example, status 6 gives yellow at 50.
                1, 2, 3, 4 -> {
                    findViewById<ImageView>(R.id.battery_result_tip_img).setImageResource(R.drawable.ic_result_green_tag_svg)
                    findViewById<ImageView>(R.id.battery_result_img).setImageResource(R.drawable.ic_battery_result_green_svg)
                    findViewById<DashboardResultView>(R.id.battery_result_dash).voltageState = 1
                    findViewById<DashboardResultView>(R.id.battery_result_dash).animateSpeed(100, 1000)
                }
                5, 6 -> {
                    findViewById<ImageView>(R.id.battery_result_tip_img).setImageResource(R.drawable.ic_result_yellow_tag_svg)
                    findViewById<ImageView>(R.id.battery_result_img).setImageResource(R.drawable.ic_battery_result_yellow_svg)
                    findViewById<DashboardResultView>(R.id.battery_result_dash).voltageState = 2
                    findViewById<DashboardResultView>(R.id.battery_result_dash).animateSpeed(50, 1000)
                }
                else -> {
                    findViewById<ImageView>(R.id.battery_result_tip_img).setImageResource(R.drawable.ic_result_red_tag_svg)
                    findViewById<ImageView>(R.id.battery_result_img).setImageResource(R.drawable.ic_battery_result_red_svg)
                    findViewById<DashboardResultView>(R.id.battery_result_dash).voltageState = 3
                    findViewById<DashboardResultView>(R.id.battery_result_dash).animateSpeed(25, 1000)
                }
            }
        } else {
            when (report.battery_test_status) {
                // Status 4 shows the same text as status 2, and any value outside 0 to 5 shows the
                // status 5 text.
                0 -> findViewById<TextView>(R.id.battery_result_tip_text).text = getString(R.string.battery_status2_0)
                1 -> findViewById<TextView>(R.id.battery_result_tip_text).text = getString(R.string.battery_status2_1)
                2 -> findViewById<TextView>(R.id.battery_result_tip_text).text = getString(R.string.battery_status2_2)
                3 -> findViewById<TextView>(R.id.battery_result_tip_text).text = getString(R.string.battery_status2_3)
                4 -> findViewById<TextView>(R.id.battery_result_tip_text).text = getString(R.string.battery_status2_2)
                5 -> findViewById<TextView>(R.id.battery_result_tip_text).text = getString(R.string.battery_status2_5)
                else -> {
                    findViewById<TextView>(R.id.battery_result_tip_text).text = getString(R.string.battery_status2_5)
                }
            }
            when (report.battery_test_status) {
                // Here only 0 is green, 1, 2 and 4 are yellow, and 3, 5 and any other value are
                // red, so status 3 reads red although its number lies between yellow ones.
                0 -> {
                    findViewById<ImageView>(R.id.battery_result_tip_img).setImageResource(R.drawable.ic_result_green_tag_svg)
                    findViewById<ImageView>(R.id.battery_result_img).setImageResource(R.drawable.ic_battery_result_green_svg)
                    findViewById<DashboardResultView>(R.id.battery_result_dash).voltageState = 1
                    findViewById<DashboardResultView>(R.id.battery_result_dash).animateSpeed(100, 1000)
                }
                1,2,4 -> {
                    findViewById<ImageView>(R.id.battery_result_tip_img).setImageResource(R.drawable.ic_result_yellow_tag_svg)
                    findViewById<ImageView>(R.id.battery_result_img).setImageResource(R.drawable.ic_battery_result_yellow_svg)
                    findViewById<DashboardResultView>(R.id.battery_result_dash).voltageState = 2
                    findViewById<DashboardResultView>(R.id.battery_result_dash).animateSpeed(50, 1000)
                }
                else -> {
                    findViewById<ImageView>(R.id.battery_result_tip_img).setImageResource(R.drawable.ic_result_red_tag_svg)
                    findViewById<ImageView>(R.id.battery_result_img).setImageResource(R.drawable.ic_battery_result_red_svg)
                    findViewById<DashboardResultView>(R.id.battery_result_dash).voltageState = 3
                    findViewById<DashboardResultView>(R.id.battery_result_dash).animateSpeed(25, 1000)
                }
            }
        }
        // Share outcomes arrive through shareResult and are handled by ShareResultObserver, bound
        // to this activity as lifecycle owner.
        viewModel.shareResult.observe(this, ShareResultObserver(this))
    }

    override fun initData() {
    }

    @SuppressLint("CheckResult")
    override fun onClick(v: View?) {
        // The clicked view is compared against fresh findViewById lookups, so a click from any
        // other view does nothing.
        if (v == findViewById<Button>(R.id.battery_result_share_btn)) {
            val snapShotInfo = ScreenBean()
            // The ScreenBean goes into saveScreenshot empty and is read afterwards, so this call
            // is relied on to fill it in.
            DensityCalculator.saveScreenshot(applicationContext, findViewById<LinearLayout>(R.id.battery_result_lay), 1, snapShotInfo)
            // Sharing waits for the storage read permission; ShareAccessConsumer receives the
            // result together with the captured snapshot.
            RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(ShareAccessConsumer(this, snapShotInfo))
        }else if (v == findViewById<Button>(R.id.battery_result_print_btn)) {
            // Launched on the main dispatcher, so the screenshot, toast and print call run in
            // order on the UI thread.
            CoroutineScope(Dispatchers.Main).launch {
                val snapShotInfo = ScreenBean()
                DensityCalculator.saveScreenshot(applicationContext, findViewById<LinearLayout>(R.id.battery_result_lay), 1, snapShotInfo)
                ToastTools.showToast(this@BatteryTestResultActivity, getString(R.string.tip_photo_saved).toString())
                // Printing uses the fileUri that saveScreenshot stored in the bean, and the !!
                // throws if mContext is null.
                PrintUtils.printImage(mContext!!, snapShotInfo.fileUri)
                Log.w("123","截图信息:$snapShotInfo")
            }
        }
    }

}
