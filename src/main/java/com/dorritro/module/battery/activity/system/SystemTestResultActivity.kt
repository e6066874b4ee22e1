/*
 * Shows the stored result of a combined battery, cranking and charging test, taken from a
 * ReportEntity passed in the intent under "report", and lets the user expand or collapse detail
 * panels, share the result or print it. initView does all the work in a fixed order. It loads the
 * report, then measures the screen diagonal to pick the tablet or phone look, which sets the three
 * panel flags and the tag drawables. The status branches that follow then use those flags and
 * drawables to fill each section. onClick shares the report and the flags with initView: it
 * toggles panels, and it captures system_result_print_lay into a ScreenBean for sharing or
 * printing.
 */
package com.dorritro.module.battery.activity.system

import android.annotation.SuppressLint
import android.content.res.Resources
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ScreenUtils
import app.battery.systemtest.SystemTestShareConsumer
import app.battery.systemtest.SystemTestShareResultObserver
import com.elvishew.xlog.XLog
import app.helpers.DensityCalculator
import com.tbruyelle.rxpermissions2.RxPermissions
import com.dorritro.btmobile.lib.bean.tools.ScreenBean
import com.dorritro.btmobile.lib.db.ReportEntity
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity
import com.dorritro.btmobile.lib.utils.PrintUtils
import com.dorritro.btmobile.lib.widget.ToastTools
import com.dorritro.btmobile.ui.dashboard.DashboardResultView
import com.dorritro.module.battery.R
import com.dorritro.module.battery.view.ChartVolView
import com.dorritro.module.battery.viewmodel.ShareViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * 系统检测-结果
 */
@Route(path = "/battery/system/result")
class SystemTestResultActivity : BaseViewModelActivity<ShareViewModel>(), View.OnClickListener {

    /**
     * Report shown on screen; it keeps this fresh default instance unless the intent carries a
     * "report" extra.
     */
    private var report: ReportEntity = ReportEntity()
    /**
     * Panel flags are read and flipped by onClick; each must match both its panel's visibility and
     * its check icon, or a tap will toggle the wrong way.
     */
    private var batteryDashVisible = false
    private var crankingChartVisible = false
    private var chargingDashVisible = false
    /**
     * Tag drawables stay 0 until initView picks the tablet or phone set, so they must be assigned
     * before any status branch calls setImageResource with them.
     */
    private var greenTagRes = 0
    private var redTagRes = 0
    private var yellowTagRes = 0

    override fun getViewModelClass(): Class<ShareViewModel> = ShareViewModel::class.java

    /**
     * Every id that initView and onClick look up must exist in this layout, because the results of
     * findViewById are used directly with no null checks.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_system_test_result
    }

    /**
     * Runs the whole screen setup in one pass: load the report, hide empty sections, choose the
     * tablet or phone look, fill the battery, cranking and charging sections from their status
     * codes, then feed the voltage chart.
     */
    @SuppressLint("SetTextI18n")
    override fun initView() {
        setTitleText(R.string.home_tab_system)

        if (intent.hasExtra("report")) {
            // Replaces the default report only when the key is present; the !! throws if the key
            // exists but holds null.
            report = intent.getParcelableExtra("report")!!
        }

        // Builds a three-line numbered tip, "1." then tip2, a newline, "2." then tip3, a newline,
        // then "3." then tip4, with no trailing newline.
        val tipStr = StringBuilder("1.").append(getString(R.string.all_test_tip2)).appendLine()
            .append("2.").append(getString(R.string.all_test_tip3)).appendLine()
            .append("3.").append(getString(R.string.all_test_tip4)).toString()
        findViewById<TextView>(R.id.result_tip).text = tipStr


        // All five clickable views route to this activity's onClick, which tells them apart by
        // comparing the view against each looked-up view.
        findViewById<Button>(R.id.system_result_share_btn).setOnClickListener(this)
        findViewById<Button>(R.id.system_result_print_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.system_battery_check).setOnClickListener(this)
        findViewById<ImageView>(R.id.system_cranking_check).setOnClickListener(this)
        findViewById<ImageView>(R.id.system_charging_check).setOnClickListener(this)


        // A value section is hidden only when both of its readings are zero. For example,
        // battery_cca 0 with battery_vol 12.6 keeps the battery values visible.
        if (report.battery_cca == 0 && report.battery_vol == 0f) {
            findViewById<ConstraintLayout>(R.id.system_battery_value_lay).visibility = View.GONE
        }
        if (report.cranking_vol == 0f && report.cranking_time == 0) {
            findViewById<ConstraintLayout>(R.id.system_cranking_value_lay).visibility = View.GONE
        }
        if (report.charging_loaded_vol == 0f && report.charging_noLoad_vol == 0f) {
            findViewById<ConstraintLayout>(R.id.system_charging_value_lay).visibility = View.GONE
        }
        // The toggle flags start false here. The tablet branch below sets them true, and each
        // check icon then matches its flag.
        batteryDashVisible = false
        crankingChartVisible = false
        chargingDashVisible = false

        // The diagonal in inches is the pixel diagonal divided by dpi. For 1200x1920 at 240 dpi,
        // sqrt(1440000+3686400)≈2264.1, and 2264.1/240≈9.43, so the tablet branch runs. For
        // 1080x2340 at 440 dpi, ≈2577.2/440≈5.86, so the phone branch runs.
        val width = ScreenUtils.getScreenWidth()
        val height = ScreenUtils.getScreenHeight()
        val dpi: Int = Resources.getSystem().displayMetrics.densityDpi
        if (sqrt(height.toDouble().pow(2) + width.toDouble().pow(2)) / dpi.toDouble() >= 7.0) {//7英寸以上的平板
            findViewById<DashboardResultView>(R.id.system_battery_dash).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.system_cranking_chart_lay).visibility = View.VISIBLE
            findViewById<DashboardResultView>(R.id.system_charging_dash).visibility = View.VISIBLE
            batteryDashVisible = true
            crankingChartVisible = true
            chargingDashVisible = true
            greenTagRes = R.drawable.ic_result_green_tag_svg
            redTagRes = R.drawable.ic_result_red_tag_svg
            yellowTagRes = R.drawable.ic_result_yellow_tag_svg
        } else {//手机
            findViewById<DashboardResultView>(R.id.system_battery_dash).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.system_cranking_chart_lay).visibility = View.GONE
            findViewById<DashboardResultView>(R.id.system_charging_dash).visibility = View.GONE
            greenTagRes = R.drawable.ic_system_tag_green_svg
            redTagRes = R.drawable.ic_system_tag_red_svg
            yellowTagRes = R.drawable.ic_system_tag_yellow_svg
        }

        // The close icon marks an open panel and the open icon marks a collapsed one; onClick
        // keeps that pairing when it flips the flags.
        findViewById<ImageView>(R.id.system_battery_check).setImageResource(if (batteryDashVisible) R.drawable.ic_system_result_close_svg else R.drawable.ic_system_result_open_svg)
        findViewById<ImageView>(R.id.system_cranking_check).setImageResource(if (crankingChartVisible) R.drawable.ic_system_result_close_svg else R.drawable.ic_system_result_open_svg)
        findViewById<ImageView>(R.id.system_charging_check).setImageResource(if (chargingDashVisible) R.drawable.ic_system_result_close_svg else R.drawable.ic_system_result_open_svg)

        // Device type 3 uses its own status scale. Status 0 is green, 1, 2 and 4 are yellow, and
        // 3, 5 or any other value is red. Statuses 2 and 4 share one message, and any unlisted
        // value shows the status-5 message.
        if (report.device_type == 3) {
            when (report.battery_test_status) {
                0 -> {
                    findViewById<TextView>(R.id.system_battery_result_tip_text).text = getString(R.string.battery_status2_0)
                }
                1 -> {
                    findViewById<TextView>(R.id.system_battery_result_tip_text).text = getString(R.string.battery_status2_1)
                }
                2 -> {
                    findViewById<TextView>(R.id.system_battery_result_tip_text).text = getString(R.string.battery_status2_2)
                }
                3 -> {
                    findViewById<TextView>(R.id.system_battery_result_tip_text).text = getString(R.string.battery_status2_3)
                }
                4 -> {
                    findViewById<TextView>(R.id.system_battery_result_tip_text).text = getString(R.string.battery_status2_2)
                }
                5 -> {
                    findViewById<TextView>(R.id.system_battery_result_tip_text).text = getString(R.string.battery_status2_5)
                }
                else -> {
                    findViewById<TextView>(R.id.system_battery_result_tip_text).text = getString(R.string.battery_status2_5)
                }
            }
            // Each colour also sets the dashboard's voltageState (1 green, 2 yellow, 3 red) and
            // starts animateSpeed with 100, 50 or 25 over 1000 ms.
            if (report.battery_test_status == 0) {
                findViewById<ImageView>(R.id.system_battery_img).setImageResource(R.drawable.ic_battery_result_green_svg)
                findViewById<ImageView>(R.id.system_battery_result_tip_img).setImageResource(greenTagRes)
                findViewById<DashboardResultView>(R.id.system_battery_dash).voltageState = 1
                findViewById<DashboardResultView>(R.id.system_battery_dash).animateSpeed(100, 1000L)
            } else if (report.battery_test_status == 1 || report.battery_test_status == 2 || report.battery_test_status == 4) {
                findViewById<ImageView>(R.id.system_battery_img).setImageResource(R.drawable.ic_battery_result_yellow_svg)
                findViewById<ImageView>(R.id.system_battery_result_tip_img).setImageResource(yellowTagRes)
                findViewById<DashboardResultView>(R.id.system_battery_dash).voltageState = 2
                findViewById<DashboardResultView>(R.id.system_battery_dash).animateSpeed(50, 1000L)
            } else {
                findViewById<ImageView>(R.id.system_battery_img).setImageResource(R.drawable.ic_battery_result_red_svg)
                findViewById<ImageView>(R.id.system_battery_result_tip_img).setImageResource(redTagRes)
                findViewById<DashboardResultView>(R.id.system_battery_dash).voltageState = 3
                findViewById<DashboardResultView>(R.id.system_battery_dash).animateSpeed(25, 1000L)
            }
        } else {
            // For every other device type, statuses 1–8 each have their own message, and any other
            // value, 0 included, shows the status-8 message.
            when (report.battery_test_status) {
                1 -> {
                    findViewById<TextView>(R.id.system_battery_result_tip_text).text = getString(R.string.battery_status1)
                }
                2 -> {
                    findViewById<TextView>(R.id.system_battery_result_tip_text).text = getString(R.string.battery_status2)
                }
                3 -> {
                    findViewById<TextView>(R.id.system_battery_result_tip_text).text = getString(R.string.battery_status3)
                }
                4 -> {
                    findViewById<TextView>(R.id.system_battery_result_tip_text).text = getString(R.string.battery_status4)
                }
                5 -> {
                    findViewById<TextView>(R.id.system_battery_result_tip_text).text = getString(R.string.battery_status5)
                }
                6 -> {
                    findViewById<TextView>(R.id.system_battery_result_tip_text).text = getString(R.string.battery_status6)
                }
                7 -> {
                    findViewById<TextView>(R.id.system_battery_result_tip_text).text = getString(R.string.battery_status7)
                }
                8 -> {
                    findViewById<TextView>(R.id.system_battery_result_tip_text).text = getString(R.string.battery_status8)
                }
                else -> {
                    findViewById<TextView>(R.id.system_battery_result_tip_text).text = getString(R.string.battery_status8)
                }
            }

            // Statuses 1–4 are green, 5 and 6 are yellow, and 7, 8 or anything else is red, with
            // the same voltageState and animateSpeed pairs as the device-type-3 branch.
            if (report.battery_test_status == 1 || report.battery_test_status == 2 || report.battery_test_status == 3 || report.battery_test_status == 4) {
                findViewById<ImageView>(R.id.system_battery_img).setImageResource(R.drawable.ic_battery_result_green_svg)
                findViewById<ImageView>(R.id.system_battery_result_tip_img).setImageResource(greenTagRes)
                findViewById<DashboardResultView>(R.id.system_battery_dash).voltageState = 1
                findViewById<DashboardResultView>(R.id.system_battery_dash).animateSpeed(100, 1000L)
            } else if (report.battery_test_status == 5 || report.battery_test_status == 6) {
                findViewById<ImageView>(R.id.system_battery_img).setImageResource(R.drawable.ic_battery_result_yellow_svg)
                findViewById<ImageView>(R.id.system_battery_result_tip_img).setImageResource(yellowTagRes)
                findViewById<DashboardResultView>(R.id.system_battery_dash).voltageState = 2
                findViewById<DashboardResultView>(R.id.system_battery_dash).animateSpeed(50, 1000L)
            } else {
                findViewById<ImageView>(R.id.system_battery_img).setImageResource(R.drawable.ic_battery_result_red_svg)
                findViewById<ImageView>(R.id.system_battery_result_tip_img).setImageResource(redTagRes)
                findViewById<DashboardResultView>(R.id.system_battery_dash).voltageState = 3
                findViewById<DashboardResultView>(R.id.system_battery_dash).animateSpeed(25, 1000L)
            }
        }

        // battery_type is 1-based: type 1 picks array element 0. It must lie between 1 and the
        // array size, or the lookup throws.
        findViewById<TextView>(R.id.system_battery_result_select1).text = resources.getStringArray(R.array.battery_test_step1_choose)[(report.battery_type - 1)]
        findViewById<TextView>(R.id.system_battery_result_select2).text = report.battery_standard
        findViewById<TextView>(R.id.system_battery_result_soh).text = "${report.battery_soh}%"
        findViewById<TextView>(R.id.system_battery_result_soc).text = "${report.battery_soc}%"
        // The unit suffix follows the standard. With SAE and a capacity of 600 the text reads
        // "600CCA"; any standard not in this list gets "A", as in "600A".
        when (report.battery_standard) {
            "BCI", "CCA", "JIS", "SAE" -> {
                findViewById<TextView>(R.id.system_battery_result_select3).text = "${report.battery_capacity}CCA"
                findViewById<TextView>(R.id.system_battery_result_cca).text = "${report.battery_cca}CCA"
            }
            else -> {
                findViewById<TextView>(R.id.system_battery_result_select3).text = "${report.battery_capacity}A"
                findViewById<TextView>(R.id.system_battery_result_cca).text = "${report.battery_cca}A"
            }
        }
        findViewById<TextView>(R.id.system_battery_result_vol).text = "${report.battery_vol}V"
        findViewById<TextView>(R.id.system_battery_result_resistance).text = "${report.battery_resistance}mΩ"

        findViewById<TextView>(R.id.system_cranking_result_vol).text = "${report.cranking_vol}V"
        findViewById<TextView>(R.id.system_cranking_result_time).text = "${report.cranking_time}ms"
        // Cranking text: statuses 1–3 have their own messages, 4 uses cranking_status5, and any
        // other value falls back to the status-1 message.
        when (report.cranking_test_status) {
            1 -> {
                findViewById<TextView>(R.id.system_cranking_result_tip_text).text = getString(R.string.cranking_status2_1)
            }
            2 -> {
                findViewById<TextView>(R.id.system_cranking_result_tip_text).text = getString(R.string.cranking_status2_2)
            }
            3 -> {
                findViewById<TextView>(R.id.system_cranking_result_tip_text).text = getString(R.string.cranking_status2_3)
            }
            4 -> {
                findViewById<TextView>(R.id.system_cranking_result_tip_text).text = getString(R.string.cranking_status5)
            }
            else -> {
                findViewById<TextView>(R.id.system_cranking_result_tip_text).text = getString(R.string.cranking_status2_1)
            }
        }
        // Cranking colour: 1 is yellow (40), 2 is green (75) and 3 is green (100). Every other
        // value, 4 and 0 included, is red (25), so status 4 shows the cranking_status5 text with a
        // red tag.
        when (report.cranking_test_status) {
            1 -> {
                findViewById<ImageView>(R.id.system_cranking_img).setImageResource(R.drawable.ic_result_yellow_svg)
                findViewById<ImageView>(R.id.system_cranking_result_tip_img).setImageResource(yellowTagRes)
                findViewById<DashboardResultView>(R.id.system_cranking_dash).voltageState = 2
                findViewById<DashboardResultView>(R.id.system_cranking_dash).animateSpeed(40, 1000L)
            }
            2 -> {
                findViewById<ImageView>(R.id.system_cranking_img).setImageResource(R.drawable.ic_result_green_svg)
                findViewById<ImageView>(R.id.system_cranking_result_tip_img).setImageResource(greenTagRes)
                findViewById<DashboardResultView>(R.id.system_cranking_dash).voltageState = 1
                findViewById<DashboardResultView>(R.id.system_cranking_dash).animateSpeed(75, 1000L)
            }
            3 -> {
                findViewById<ImageView>(R.id.system_cranking_img).setImageResource(R.drawable.ic_result_green_svg)
                findViewById<ImageView>(R.id.system_cranking_result_tip_img).setImageResource(greenTagRes)
                findViewById<DashboardResultView>(R.id.system_cranking_dash).voltageState = 1
                findViewById<DashboardResultView>(R.id.system_cranking_dash).animateSpeed(100, 1000L)
            }
            else -> {
                findViewById<ImageView>(R.id.system_cranking_img).setImageResource(R.drawable.ic_result_red_svg)
                findViewById<ImageView>(R.id.system_cranking_result_tip_img).setImageResource(redTagRes)
                findViewById<DashboardResultView>(R.id.system_cranking_dash).voltageState = 3
                findViewById<DashboardResultView>(R.id.system_cranking_dash).animateSpeed(25, 1000L)
            }
        }

        findViewById<TextView>(R.id.system_charging_result_load_vol).text = "${report.charging_loaded_vol}V"
        findViewById<TextView>(R.id.system_charging_result_unload_vol).text = "${report.charging_noLoad_vol}V"
        findViewById<TextView>(R.id.system_charging_result_ripple).text = "${report.charging_ripple}mV"
        // Charging text: statuses 1–4 each have their own message, and any other value shows the
        // status-1 message.
        when (report.charging_test_status) {
            1 -> {
                findViewById<TextView>(R.id.system_charging_result_tip_text).text = getString(R.string.charging_status2_1)
            }
            2 -> {
                findViewById<TextView>(R.id.system_charging_result_tip_text).text = getString(R.string.charging_status2_2)
            }
            3 -> {
                findViewById<TextView>(R.id.system_charging_result_tip_text).text = getString(R.string.charging_status2_3)
            }
            4 -> {
                findViewById<TextView>(R.id.system_charging_result_tip_text).text = getString(R.string.charging_status2_4)
            }
            else -> {
                findViewById<TextView>(R.id.system_charging_result_tip_text).text = getString(R.string.charging_status2_1)
            }
        }
        // Charging colour: 1 is red (25), 2 is yellow (40), 3 is green (75), 4 is red but animates
        // with 100, and any other value is red with 25, like status 1.
        when (report.charging_test_status) {
            1 -> {
                findViewById<ImageView>(R.id.system_charging_img).setImageResource(R.drawable.ic_battery_result_red_svg)
                findViewById<ImageView>(R.id.system_charging_result_tip_img).setImageResource(redTagRes)
                findViewById<DashboardResultView>(R.id.system_charging_dash).voltageState = 3
                findViewById<DashboardResultView>(R.id.system_charging_dash).animateSpeed(25, 1000L)
            }
            2 -> {
                findViewById<ImageView>(R.id.system_charging_img).setImageResource(R.drawable.ic_battery_result_yellow_svg)
                findViewById<ImageView>(R.id.system_charging_result_tip_img).setImageResource(yellowTagRes)
                findViewById<DashboardResultView>(R.id.system_charging_dash).voltageState = 2
                findViewById<DashboardResultView>(R.id.system_charging_dash).animateSpeed(40, 1000L)
            }
            3 -> {
                findViewById<ImageView>(R.id.system_charging_img).setImageResource(R.drawable.ic_battery_result_green_svg)
                findViewById<ImageView>(R.id.system_charging_result_tip_img).setImageResource(greenTagRes)
                findViewById<DashboardResultView>(R.id.system_charging_dash).voltageState = 1
                findViewById<DashboardResultView>(R.id.system_charging_dash).animateSpeed(75, 1000L)
            }
            4 -> {
                findViewById<ImageView>(R.id.system_charging_img).setImageResource(R.drawable.ic_battery_result_red_svg)
                findViewById<ImageView>(R.id.system_charging_result_tip_img).setImageResource(redTagRes)
                findViewById<DashboardResultView>(R.id.system_charging_dash).voltageState = 3
                findViewById<DashboardResultView>(R.id.system_charging_dash).animateSpeed(100, 1000L)
            }
            else -> {
                findViewById<ImageView>(R.id.system_charging_img).setImageResource(R.drawable.ic_battery_result_red_svg)
                findViewById<ImageView>(R.id.system_charging_result_tip_img).setImageResource(redTagRes)
                findViewById<DashboardResultView>(R.id.system_charging_dash).voltageState = 3
                findViewById<DashboardResultView>(R.id.system_charging_dash).animateSpeed(25, 1000L)
            }
        }

        // The share observer is registered with this activity as lifecycle owner, so share results
        // are delivered only while the activity's lifecycle allows it.
        viewModel.shareResult.observe(this, SystemTestShareResultObserver(this@SystemTestResultActivity))

        // The stored text is treated as a bracketed comma list. "[12.1,11.8, 9.6]" becomes 12.1,
        // 11.8 and 9.6, because Float parsing trims the space. On the first bad entry the loop
        // stops, keeps the values already parsed and logs a warning. An empty string yields an
        // empty list.
        val voltageArray = arrayListOf<Float>()
        try {
            for (voltage in report.cranking_voltage_arr.replace("[", "").replace("]", "").split(",")) {
                voltageArray.add(voltage.toFloat())
            }
        } catch (e: Exception) {
            XLog.w("数据提取错误")
        }
        // The chart gets its data and cranking markers even when its panel starts collapsed, so
        // opening it later shows ready data.
        findViewById<ChartVolView>(R.id.chart).setChartData(voltageArray, 1)
        findViewById<ChartVolView>(R.id.chart).setCrankingInfo(report.cranking_min_vol, report.cranking_vol, report.cranking_min_index, report.cranking_start_index)
    }

    /**
     * Nothing to load here; everything on screen comes from the intent in initView.
     */
    override fun initData() {
    }

    /**
     * Each branch looks its views up again on every tap. The three check icons flip their flag,
     * their panel and their icon together. Share and print both capture system_result_print_lay
     * into a new ScreenBean with the value 4.
     */
    @SuppressLint("CheckResult")
    override fun onClick(view: View?) {
        when (view) {
            findViewById<ImageView>(R.id.system_battery_check) -> {
                if (batteryDashVisible) {
                    batteryDashVisible = false
                    findViewById<DashboardResultView>(R.id.system_battery_dash).visibility = View.GONE
                    findViewById<ImageView>(R.id.system_battery_check).setImageResource(R.drawable.ic_system_result_open_svg)
                } else {
                    batteryDashVisible = true
                    findViewById<DashboardResultView>(R.id.system_battery_dash).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.system_battery_check).setImageResource(R.drawable.ic_system_result_close_svg)
                }
            }
            findViewById<ImageView>(R.id.system_cranking_check) -> {
                if (crankingChartVisible) {
                    crankingChartVisible = false
                    findViewById<ConstraintLayout>(R.id.system_cranking_chart_lay).visibility = View.GONE
                    findViewById<ImageView>(R.id.system_cranking_check).setImageResource(R.drawable.ic_system_result_open_svg)
                } else {
                    crankingChartVisible = true
                    findViewById<ConstraintLayout>(R.id.system_cranking_chart_lay).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.system_cranking_check).setImageResource(R.drawable.ic_system_result_close_svg)
                    // Each time the cranking chart is reopened, the same min-voltage, voltage and
                    // index values from the report are passed to the chart again.
                    findViewById<ChartVolView>(R.id.chart).setCrankingInfo(report.cranking_min_vol, report.cranking_vol, report.cranking_min_index, report.cranking_start_index)
                }
            }
            findViewById<ImageView>(R.id.system_charging_check) -> {
                if (chargingDashVisible) {
                    chargingDashVisible = false
                    findViewById<DashboardResultView>(R.id.system_charging_dash).visibility = View.GONE
                    findViewById<ImageView>(R.id.system_charging_check).setImageResource(R.drawable.ic_system_result_open_svg)
                } else {
                    chargingDashVisible = true
                    findViewById<DashboardResultView>(R.id.system_charging_dash).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.system_charging_check).setImageResource(R.drawable.ic_system_result_close_svg)
                }
            }
            findViewById<Button>(R.id.system_result_share_btn) -> {
                // The same ScreenBean instance goes to DensityCalculator.saveScreenshot and then to
                // SystemTestShareConsumer.
                val bean = ScreenBean()
                // The screenshot is taken before the permission request, so the consumer receives
                // a bean that was already filled, whatever the permission result.
                DensityCalculator.saveScreenshot(applicationContext, findViewById<ConstraintLayout>(R.id.system_result_print_lay), 4, bean)
                RxPermissions(this@SystemTestResultActivity).request("android.permission.READ_EXTERNAL_STORAGE").subscribe(SystemTestShareConsumer(this, bean))
            }
            findViewById<Button>(R.id.system_result_print_btn) -> {
                // Runs on the main dispatcher in a scope not tied to this activity. The screenshot
                // is saved first, then the toast is shown, and then bean.fileUri is sent to
                // printing, so the uri is read only after saveScreenshot returns.
                CoroutineScope(Dispatchers.Main).launch {
                    val bean = ScreenBean()
                    DensityCalculator.saveScreenshot(applicationContext, findViewById<ConstraintLayout>(R.id.system_result_print_lay), 4, bean)
                    ToastTools.showToast(this@SystemTestResultActivity, getString(R.string.tip_photo_saved).toString())
                    PrintUtils.printImage(mContext!!, bean.fileUri)
                    Log.w("123", "截图信息:$bean")
                }
            }
        }
    }

}
