/*
 * Runs a three-step battery test setup screen and hands the finished test report on to the result
 * screen. stepLevel records how far the user has got, and setStepLevel restyles the three step
 * labels and enables the start button only at level 3. Step 3 is either a list, when the step-2
 * choice is "JIS", or a typed value for any other choice. Choices are restored from SPUtils in
 * initView and saved again when the test starts, which happens only while Bluetooth is connected.
 * Reports given to resultData are checked, saved and sent on to "/battery/result", and a
 * disconnect makes any later report be ignored.
 */
package com.dorritro.module.battery.activity.battery

import android.bluetooth.BluetoothProfile
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.battery.batterytest.listener.BatteryTestReportObserver
import app.battery.batterytest.listener.BatteryTestTipObserver
import app.battery.batterytest.listener.ActivityFinisher
import app.battery.batterytest.listener.BatteryTestStartRunnable
import app.battery.batterytest.listener.BatteryTestStopRunnable
import app.battery.batterytest.listener.BatteryVoltageObserver
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.event.BluetoothDeviceStatusEvent
import com.dorritro.btmobile.lib.db.ReportEntity
import com.dorritro.btmobile.lib.ktbase.BaseActivity
import com.dorritro.btmobile.lib.widget.dialog.MsgDialog
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.btmobile.ui.SelectInputView
import com.dorritro.btmobile.ui.SelectView
import com.dorritro.btmobile.ui.dialog.SelectDialog
import com.dorritro.btmobile.ui.picker.data.OptionsWindowHelper
import com.dorritro.module.battery.R
import kotlinx.android.synthetic.main.activity_battery_test.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *
 * @des 蓝牙电池
 *
 */
@Route(path = "/battery/test")
class BatteryTestActivity : BaseActivity(), View.OnClickListener, KeyboardUtils.OnSoftInputChangedListener {

    /**
     * -1 until initView sets it, 0 with nothing chosen, and 1 to 3 as each step is filled; the
     * start button and onClick both need 3, and clearing the typed value drops it back to 2.
     */
    private var stepLevel = -1  //当前选择到第几步了

    /**
     * -1 means "not chosen"; choosing an earlier step resets the indices of the later steps to -1.
     */
    private var step1Index = -1 //存储选择位置
    private var step2Index = -1 //存储选择位置
    private var step3Index = -1 //存储选择位置

    /**
     * Assigned only in stepEvent2 and on the JIS restore path; reading it before either runs
     * throws UninitializedPropertyAccessException.
     */
    lateinit var datas: List<String>//第三步的可选项

    /**
     * Set only in disConnected and never reset, so after one disconnect resultData drops every
     * later report.
     */
    private var disconnected = false //true-蓝牙已断开
    /**
     * Kept so that repeated disconnect events reuse the dialog already showing instead of stacking
     * new ones.
     */
    var disconnectDialog: TipDialog? = null //蓝牙断开弹框

    private val viewModel : BatteryViewModel by viewModels()

    /**
     * The observers are bound to this activity's lifecycle, so they only get updates while it is
     * started and are removed when it is destroyed.
     */
    override fun initData() {
        viewModel.reportData.observe(this, BatteryTestReportObserver(this))
        viewModel.tipData.observe(this, BatteryTestTipObserver(this))
        viewModel.voltageData.observe(this, BatteryVoltageObserver(this))
    }

    override fun initView() {
        setTitleText(R.string.home_tab_battery)
        battery_test_start.setOnClickListener(this)
        setToolbarListener(object : BaseActivity.ToolbarListener {
            override fun onToolbarClick() {
                // With the keyboard open, it is hidden first and the finish step is posted 150 ms
                // later instead of finishing at once.
                if (KeyboardUtils.isSoftInputVisible(this@BatteryTestActivity)) {
                    KeyboardUtils.hideSoftInput(this@BatteryTestActivity)
                    handler.postDelayed(ActivityFinisher(this@BatteryTestActivity), 150)
                } else {
                    finish()
                }
            }
        })

        battery_select_step1.setListener(object : SelectView.OnSelectClickListener {
            override fun onSelect() {
                // Same pattern as the toolbar: with the keyboard open, stepEvent1 is not called
                // here, and a runnable is posted after 300 ms.
                if (KeyboardUtils.isSoftInputVisible(this@BatteryTestActivity)) {
                    KeyboardUtils.hideSoftInput(this@BatteryTestActivity)
                    handler.postDelayed(BatteryTestStartRunnable(this@BatteryTestActivity), 300)
                } else {
                    stepEvent1()
                }
            }
        })

        battery_select_step2.setListener(object : SelectView.OnSelectClickListener {
            override fun onSelect() {
                if (KeyboardUtils.isSoftInputVisible(this@BatteryTestActivity)) {
                    KeyboardUtils.hideSoftInput(this@BatteryTestActivity)
                    handler.postDelayed(BatteryTestStopRunnable(this@BatteryTestActivity), 300)
                } else {
                    stepEvent2()
                }
            }
        })

        battery_select_step3.setListener(object : SelectView.OnSelectClickListener {
            override fun onSelect() {
                // The step-3 list opens only once a step-2 choice exists; otherwise the same
                // "select the earlier step" error dialog is shown.
                if (stepLevel >= 2) {
                    val dialog = SelectDialog.Builder(this@BatteryTestActivity)
                    dialog.setItems(datas)
                    dialog.onItemClick { pos, data ->
                        battery_select_step3.setSelectText(data.name)
                        step3Index = pos
                        setStepLevel(3)
                    }
                    dialog.create().show()
                } else {
                    val dialog = MsgDialog.Builder(this@BatteryTestActivity)
                    dialog.setMessage(this@BatteryTestActivity.getString(R.string.battery_select_preview_tip))
                    dialog.imageRes = com.dorritro.btmobile.lib.R.drawable.ic_tip_error_svg
                    dialog.create().show()
                }
            }
        })

        battery_select_input_step3.setListener(object : SelectInputView.OnSelectClickListener {
            override fun onSelect() {
                battery_select_input_step3.requestInput()
            }
        })

        // Only counts while the typed-input view is shown; a value of two or more characters
        // reaches level 3, so "5" gives level 2 and "50" gives level 3, and empty text also gives
        // 2.
        battery_select_input_step3.setOnTextChangedListener { data ->
            if (battery_select_input_step3.visibility == View.VISIBLE) {
                if (data.length > 1) {
                    setStepLevel(3)
                } else {
                    setStepLevel(2)
                }
            }
        }

        // Paired with the unregister in onDestroy.
        KeyboardUtils.registerSoftInputChangedListener(window, this@BatteryTestActivity)
        // Any exception in the restore, such as an index outside the string arrays, is only
        // logged; the remaining steps are skipped and stepLevel stays at its prior value.
        try {
            // Restore keys written by onClick; the typed value defaults to 100 when none was
            // saved.
            val select1 = SPUtils.getInstance().getInt("battery_select1", -1)
            val select2 = SPUtils.getInstance().getInt("battery_select2", -1)
            val select3 = SPUtils.getInstance().getInt("battery_select3", -1)
            val content3 = SPUtils.getInstance().getInt("battery_select_value3", 100)
            // Restoring needs both step-1 and step-2 indices; battery_select3 is not checked here.
            if (select1 != -1 && select2 != -1) {
                // The saved indices point into the same string arrays that the step-1 and step-2
                // dialogs list.
                val name1 = this@BatteryTestActivity.resources.getStringArray(R.array.battery_test_step1_choose)[select1]
                val name2 = this@BatteryTestActivity.resources.getStringArray(R.array.battery_test_step2_choose)[select2]
                battery_select_step1.setSelectText(name1)
                battery_select_step2.setSelectText(name2)
                battery_select_input_step3.setType(name2)
                // "JIS" restores list mode from the saved index, while every other choice restores
                // the typed value with its hint.
                if (TextUtils.equals(name2, "JIS")) {
                    datas = OptionsWindowHelper.getListData(name2)
                    battery_select_step3.setSelectText(datas[select3])
                    battery_select_step3.visibility = View.VISIBLE
                    battery_select_input_step3.visibility = View.GONE
                } else {
                    battery_select_input_step3.setSelectText(content3.toString())
                    val hint3 = OptionsWindowHelper.getSelectNumber(name2)
                    battery_select_input_step3.setHintText(hint3)
                    battery_select_step3.visibility = View.GONE
                    battery_select_input_step3.visibility = View.VISIBLE
                }
                step1Index = select1
                step2Index = select2
                step3Index = select3
                // A complete restore goes straight to level 3, so the start button is usable
                // without touching any step.
                setStepLevel(3)
            } else {
                // Nothing saved: blank texts, list mode for step 3, and level 0 with every label
                // inactive.
                battery_select_step1.setSelectText("")
                battery_select_step2.setSelectText("")
                battery_select_step3.setSelectText("")
                battery_select_step3.visibility = View.VISIBLE
                battery_select_input_step3.visibility = View.GONE
                setStepLevel(0)
            }
        }catch (e: Exception) {
            Log.e("123", "error:${e.message}")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_battery_test
    }


    /**
     * Picking a step-1 item clears steps 2 and 3 (texts, hint, indices) and returns step 3 to list
     * mode, so no stale later choice survives.
     */
    fun stepEvent1() {
        val dialog = SelectDialog.Builder(this)
        dialog.addItems(R.array.battery_test_step1_choose)
        dialog.onItemClick { pos, data ->
            battery_select_step1.setSelectText(data.name)
            battery_select_step2.setSelectText("")
            battery_select_step3.setSelectText("")
            battery_select_input_step3.setSelectText("")
            battery_select_input_step3.setHintText(getString(R.string.battery_select))
            battery_select_step3.visibility = View.VISIBLE
            battery_select_input_step3.visibility = View.GONE
            step1Index = pos
            step2Index = -1
            step3Index = -1
            setStepLevel(1)
        }
        dialog.create().show()
    }

    /**
     * Step 2 opens only after step 1, with stepLevel at least 1.
     */
    fun stepEvent2() {
        if (stepLevel >= 1) {
            val dialog = SelectDialog.Builder(this)
            dialog.addItems(R.array.battery_test_step2_choose)
            dialog.onItemClick { pos, data ->
                battery_select_step2.setSelectText(data.name)
                battery_select_step3.setSelectText("")
                battery_select_input_step3.setSelectText("")
                // Type, hint and the step-3 list are all derived from the chosen name before the
                // visibility switch below, and step3Index resets to -1.
                battery_select_input_step3.setType(data.name)
                battery_select_input_step3.setHintText(OptionsWindowHelper.getSelectNumber(data.name))
                step2Index = pos
                step3Index = -1
                setStepLevel(2)
                datas = OptionsWindowHelper.getListData(data.name)
                // Only the exact name "JIS" uses the list; every other choice switches step 3 to
                // typed input.
                if (TextUtils.equals(data.name, "JIS")) {
                    battery_select_step3.visibility = View.VISIBLE
                    battery_select_input_step3.visibility = View.GONE
                } else {
                    battery_select_step3.visibility = View.GONE
                    battery_select_input_step3.visibility = View.VISIBLE
                }
            }

            dialog.create().show()
        } else {
            val dialog = MsgDialog.Builder(this)
            dialog.setMessage(getString(R.string.battery_select_preview_tip))
            dialog.imageRes = com.dorritro.btmobile.lib.R.drawable.ic_tip_error_svg
            dialog.create().show()
        }
    }

    /**
     * Label n is active when level > n-1; for example, level 2 activates labels 1 and 2, leaves
     * label 3 inactive and keeps start disabled.
     */
    private fun setStepLevel(level: Int) {
        stepLevel = level
        styleStepText(battery_test_step1_text, stepLevel > 0)
        styleStepText(battery_test_step2_text, stepLevel > 1)
        styleStepText(battery_test_step3_text, stepLevel > 2)
        battery_test_start.setEnabled(stepLevel > 2)
    }

    private fun styleStepText(step: TextView, selected: Boolean) {
        if (selected) {
            step.setTextColor(ContextCompat.getColor(this@BatteryTestActivity, R.color.ui_step_active_font))
            step.setBackground(ContextCompat.getDrawable(this@BatteryTestActivity, R.drawable.ui_step_active_bg))
        } else {
            step.setTextColor(ContextCompat.getColor(this@BatteryTestActivity, R.color.ui_step_font))
            step.setBackground(ContextCompat.getDrawable(this@BatteryTestActivity, R.drawable.ui_step_bg))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        KeyboardUtils.unregisterSoftInputChangedListener(window)
    }

    /**
     * A height under 160 is treated as the keyboard having closed, and the step-3 input is told
     * so.
     */
    override fun onSoftInputChanged(height: Int) {
        if (height < 160) {
            battery_select_input_step3.onSoftInputHidden()
        }
    }

    /**
     * 蓝牙断开
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun bluetoothDeviceStatue(event: BluetoothDeviceStatusEvent) {
        // Any other status value is ignored here.
        if (event.statue == 2) { //蓝牙断开
            disConnected()
        }
    }

    /**
     * Acts unless connectionState is exactly STATE_DISCONNECTED, and a null service also passes. Marks the screen
     * disconnected so late results are ignored.
     */
    override fun disConnected() {
        Log.w("123","蓝牙断开,"+BaseApplication.getInstance().activeService?.connectionState)
        if (BaseApplication.getInstance().activeService?.connectionState != BluetoothProfile.STATE_DISCONNECTED) {
            disconnected = true
            dismissLoading()
            // On a repeat event the flag is set and loading is dismissed again, but no second
            // dialog appears.
            if (disconnectDialog?.isShowing == true) {
                return
            }
            val builder = TipDialog.Builder(this)
            builder.setMessageRes(R.string.bluetooth_connect_error)
            builder.setPositiveButtonRes(R.string.app_confirm) { finish() }
            disconnectDialog = builder.create()
            // Result code 400 is set before the dialog shows, and confirming the dialog finishes
            // the activity.
            setResult(400)
            disconnectDialog?.show()
        }
    }

    /**
     * Order on start: check the level, validate the typed value, save the choices, check the
     * connection, then show loading and start the voltage read.
     */
    override fun onClick(v: View) {
        if (v == battery_test_start) {
            if (stepLevel >= 3) {
                if (battery_select_input_step3.visibility == View.VISIBLE) {
                    val content3 = battery_select_input_step3.value
                    // A rejected typed value clears the input, shows a toast and drops to level 2,
                    // so the button disables until a new value is entered.
                    if (!OptionsWindowHelper.checkValue(battery_select_input_step3.type, content3)) {
                        battery_select_input_step3.setSelectText("")
                        showToast(R.string.battery_test_input_tip)
                        setStepLevel(2)
                        return
                    }
                }
                // Choices are saved even when the connection check below then stops the start.
                SPUtils.getInstance().put("battery_select1", step1Index)
                SPUtils.getInstance().put("battery_select2", step2Index)
                // List mode saves only the step-3 index and input mode only the typed value; the
                // other key keeps its earlier value.
                if (battery_select_step3.visibility == View.VISIBLE) {
                    SPUtils.getInstance().put("battery_select3", step3Index)
                } else {
                    val content3 = battery_select_input_step3.value
                    SPUtils.getInstance().put("battery_select_value3", content3)
                }
                if (!BaseApplication.getInstance().isConnected) {
                    showBluetoothConnectTip()
                    return
                }
                showLoading("")
                viewModel.startVoltage()
            } else {
                showToast(R.string.battery_start_select_tip)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The screen stays on only between onResume and onPause.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onPause() {
        super.onPause()
        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (KeyboardUtils.isSoftInputVisible(this)) {
            KeyboardUtils.hideSoftInput(this)
        }
    }

    /**
     * Reports are dropped after a disconnect; a CCA of 0 shows an error dialog whose button
     * finishes the activity, and nothing is saved.
     */
    fun resultData(report: ReportEntity){
        if (disconnected) return
        if (report.battery_cca == 0) {
            BaseApplication.getInstance()
            dismissLoading()
            XLog.e("数值结果为0, 测试过程异常")
            val builder = TipDialog.Builder(this)
            builder.setMessageRes(R.string.bluetooth_connect_error)
            builder.setPositiveButtonRes(R.string.app_yes){
                finish()
            }
            builder.create().show()
            return
        }
        //当蓄电池正在充电时
        if (BaseApplication.getInstance().bluetoothType == 3 && report.battery_test_status == 5){
            val builder = TipDialog.Builder(this)
            builder.setMessageRes(R.string.tip_voltage_is_charging)
            builder.setPositiveButtonRes(R.string.app_yes){
                saveResultData(report)
            }
            builder.setNegativeButtonRes(R.string.app_no){
                report.battery_test_status = 4
                saveResultData(report)
            }
            builder.create().show()
            return
        }
        saveResultData(report)
    }

    /**
     * 保存测试结果并跳转到结果页
     */
    fun saveResultData(report: ReportEntity){
        // After saving, bluetoothType 1 sends data and waits 8000 ms, type 3 sends and waits 2000
        // ms, and any other type goes on at once.
        viewModel.reportRepository.saveReport(report,1,viewModel.batteryRepository)
        // lifecycleScope cancels this coroutine if the activity is destroyed during the delay, so
        // navigation and finish are then skipped.
        lifecycleScope.launch(Dispatchers.Default){
            if (BaseApplication.getInstance().bluetoothType == 1) {
                BaseApplication.getInstance().activeService?.sendData()
                delay(8000)
            } else {
                if (BaseApplication.getInstance().bluetoothType == 3) {
                    BaseApplication.getInstance().activeService?.sendData()
                    delay(2000)
                }
            }
            dismissLoading()
            ARouter.getInstance().build("/battery/result").withParcelable("report", report).navigation(this@BatteryTestActivity)
            finish()
        }
    }

    /**
     * 提交选择的条件，并开始检测
     */
    fun submitSelection() {
        // In input mode the typed value is passed as both the second and the third argument; in
        // list mode all three come from the lookup by step2Index and step3Index, and step1Index is
        // always last.
        if (battery_select_input_step3.visibility == View.VISIBLE) {
            val content3 = battery_select_input_step3.value
            viewModel.startTest(battery_select_input_step3.type, content3.toString(), content3.toString(), step1Index)
        } else {
            val data = OptionsWindowHelper.getData(step2Index, step3Index)
            viewModel.startTest(data.firstItem, data.secondItem, data.secondShow, step1Index)
        }
    }

}
