/*
 * Runs a battery stress test in which the user picks three settings and then repeats the view
 * model's test a chosen number of times, pausing between runs. The three steps are battery type,
 * standard, and rated value. The rated value comes from a list when the standard is "JIS" and is
 * typed in otherwise. currentStep gates the flow: the step 2 picker needs at least 1, the step 3
 * list needs at least 2, and the start button needs 3. Selections, count and delay are kept in
 * SPUtils and restored on the next launch. Three observers receive the view model's LiveData, and
 * logTestResult logs each result before posting DemoProgressRunnable or showing the final summary.
 */
package com.dorritro.module.battery.activity.demo

import android.annotation.SuppressLint
import android.bluetooth.BluetoothProfile
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import battery.demo.observer.DemoFinishRunnable
import battery.demo.observer.DemoProgressRunnable
import battery.demo.observer.DemoResetRunnable
import battery.demo.observer.DemoResultObserver
import battery.demo.observer.DemoStartObserver
import battery.demo.observer.DemoStopRunnable
import battery.demo.observer.DemoTipObserver
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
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
import com.dorritro.module.battery.activity.demo.viewmodel.BatteryDemoViewModel
import kotlinx.android.synthetic.main.activity_battery_test_demo.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 电池压力测试页面.
 */
@SuppressLint("SetTextI18n")
@Route(path = "/battery/test/demo")
class BatteryTestDemoActivity : BaseActivity(), View.OnClickListener, KeyboardUtils.OnSoftInputChangedListener {

    companion object {
        const val ZERO_VALUE = 0
    }

    /** 当前第几次测试.  */
    var currentTestIndex = 0

    /** 当前几次测试成功.  */
    private var successCount = 0

    /**
     * 每一步选中的选项下标.
     */
    var selectStep1 = -1
    /**
     * Index into battery_test_step2_choose, or -1 when nothing is chosen.
     */
    var selectStep2 = -1
    /**
     * Index into stepOptions, used only when the list view for step 3 is shown; -1 means nothing
     * is chosen.
     */
    var selectStep3 = -1


    

    /**
     * Number of runs in one task, replaced from "pressure_count" in initData and from the count
     * field when a test starts.
     */
    private var totalTestCount = 3
    /**
     * Pause between runs in milliseconds, always stored and edited as whole seconds; for example,
     * a stored "pressure_delay" of 2 gives 2000.
     */
    private var intervalMillis : Long = 1000
    /**
     * 当前第几步.
     */
    private var currentStep = -1

    /**
     * 数值选择步骤选项.
     */
    lateinit var stepOptions : List<String>

    /**
     * 监听键盘显示或隐藏用标志位.
     */
    private var keyboardShown: Boolean = false

    /** 蓝牙是否断开.  */
    private var bluetoothDisconnected = false

    /**
     * Kept so that repeated disconnect events do not stack several tip dialogs.
     */
    var bluetoothTipDialog: TipDialog? = null

    val viewModel: BatteryDemoViewModel by viewModels()
    
    override fun initData() {
        totalTestCount = SPUtils.getInstance().getInt("pressure_count", 3)
        // The preference holds seconds, so the default of 1 becomes 1000 ms here and is divided
        // back to seconds for the field below.
        intervalMillis = SPUtils.getInstance().getInt("pressure_delay", 1) * 1000L
        demo_count_edit.setText(totalTestCount.toString())
        demo_delay_time_edit.setText((intervalMillis/1000).toString())
        // Each observer is given this activity and is bound to its lifecycle, so LiveData stops
        // delivering to it once the activity is destroyed.
        viewModel.reportLiveData.observe(this, DemoResultObserver(this))
        viewModel.tipLiveData.observe(this, DemoTipObserver(this))
        viewModel.voltageLiveData.observe(this, DemoStartObserver(this))
    }

    override fun initView() {
        setTitleText("电池压力测试")
        battery_test_start.setOnClickListener(this)

        // keyboardShown is cleared before the keyboard is hidden, so that onSoftInputChanged does
        // not validate the typed value or toast on this hide. When the keyboard is open, finishing
        // is delayed 150 ms through DemoFinishRunnable.
        setToolbarListener(object : BaseActivity.ToolbarListener {
            override fun onToolbarClick() {
                keyboardShown = false
                if (KeyboardUtils.isSoftInputVisible(this@BatteryTestDemoActivity)) {
                    KeyboardUtils.hideSoftInput(this@BatteryTestDemoActivity)
                    handler.postDelayed(DemoFinishRunnable(this@BatteryTestDemoActivity), 150)
                } else {
                    this@BatteryTestDemoActivity.finish()
                }
            }
        })

        // When the keyboard is open, this posts DemoResetRunnable 300 ms after hiding it instead
        // of opening the step 1 picker directly. keyboardShown is cleared first for the same
        // reason as in the toolbar listener.
        battery_select_step1.setListener(object : SelectView.OnSelectClickListener {
            override fun onSelect() {
                keyboardShown = false
                if (KeyboardUtils.isSoftInputVisible(this@BatteryTestDemoActivity)) {
                    KeyboardUtils.hideSoftInput(this@BatteryTestDemoActivity)
                    handler.postDelayed(DemoResetRunnable(this@BatteryTestDemoActivity), 300)
                } else {
                    showStep1Picker()
                }
            }
        })
        // Same keyboard handling as step 1, but this one posts DemoStopRunnable. With no keyboard
        // open, it goes straight to showStep2Picker.
        battery_select_step2.setListener(object : SelectView.OnSelectClickListener {
            override fun onSelect() {
                keyboardShown = false
                if (KeyboardUtils.isSoftInputVisible(this@BatteryTestDemoActivity)) {
                    KeyboardUtils.hideSoftInput(this@BatteryTestDemoActivity)
                    handler.postDelayed(DemoStopRunnable(this@BatteryTestDemoActivity), 300)
                } else {
                    showStep2Picker()
                }
            }
        })
        battery_select_step3.setListener(object : SelectView.OnSelectClickListener {
            override fun onSelect() {//实际值选择步骤
                // Needs a chosen standard, because stepOptions is only filled once step 2 is set,
                // either by showStep2Picker or by the restore below. Otherwise an error tip is
                // shown.
                if (currentStep >= 2) {
                    val dialog = SelectDialog.Builder(this@BatteryTestDemoActivity)
                    dialog.setItems(stepOptions)
                    dialog.onItemClick { position: Int, data: SearchTypeBean.Data ->
                        battery_select_step3.setSelectText(data.name)
                        selectStep3 = position
                        setCurrentStep(3)
                    }
                    dialog.create().show()
                } else {
                    val builder = MsgDialog.Builder(this@BatteryTestDemoActivity)
                    builder.setMessage(getString(R.string.battery_select_preview_tip))
                    builder.setImageId(R.drawable.ic_tip_error_svg)
                    builder.create().show()
                }
            }
        })
        battery_select_input_step3.setListener(object : SelectInputView.OnSelectClickListener {
            override fun onSelect() {//实际值输入步骤
                // The typed value is checked only later, in onSoftInputChanged, once the keyboard
                // closes.
                battery_select_input_step3.requestInput()
            }

        })

        // Paired with the unregister call in onDestroy.
        KeyboardUtils.registerSoftInputChangedListener(window, this)
        //读取上次参数.
        try {
            val step1 = SPUtils.getInstance().getInt("battery_select1", -1)
            val step2 = SPUtils.getInstance().getInt("battery_select2", -1)
            val step3 = SPUtils.getInstance().getInt("battery_select3", -1)
            // Defaults to 100 when no typed value was ever saved.
            val step3Value = SPUtils.getInstance().getInt("battery_select_value3", 100)
            // The stored step 3 is not checked; the step 2 text decides whether the list index or
            // the typed value is used.
            if (step1 != -1 && step2 != -1) {//第一步和第二步均已经选择.
                //第一步选项细化.
                val options = resources.getStringArray(R.array.battery_test_step1_choose) //选择数组.
                val selectText = options[step1]
                //第二步选项细化.
                val options2 = resources.getStringArray(R.array.battery_test_step2_choose) //选择数组.
                val selectText2 = options2[step2]

                battery_select_step1.setSelectText(selectText)
                battery_select_step2.setSelectText(selectText2)
                battery_select_input_step3.setType(selectText2)
                // A "JIS" standard restores a list choice. Any other standard restores the typed
                // number, with a hint from getSelectNumber.
                if(TextUtils.equals(selectText2, "JIS")){
                    stepOptions = OptionsWindowHelper.getListData(selectText2)
                    battery_select_step3.setSelectText(stepOptions[step3])
                    battery_select_step3.setVisibility(View.VISIBLE)
                    battery_select_input_step3.setVisibility(View.GONE)
                }else{
                    battery_select_input_step3.setSelectText(step3Value.toString())
                    battery_select_input_step3.setHintText(OptionsWindowHelper.getSelectNumber(selectText2))
                    battery_select_step3.setVisibility(View.GONE)
                    battery_select_input_step3.setVisibility(View.VISIBLE)
                }
                selectStep1 = step1
                selectStep2 = step2
                selectStep3 = step3
                // This enables the start button without re-checking the restored number; onClick
                // checks it again before starting.
                setCurrentStep(3)
            } else {
                battery_select_step1.setSelectText("")
                battery_select_step2.setSelectText("")
                battery_select_step3.setSelectText("")
                battery_select_step3.setVisibility(View.VISIBLE)
                battery_select_input_step3.setVisibility(View.GONE)
                // With nothing stored, all three steps start empty, in list mode for step 3.
                setCurrentStep(0)
            }
        } catch (e: Exception) {
            Log.e("123", "error:${e.message}")
        }
        // Opens the page in the idle state, with the start button visible and the progress area
        // hidden.
        setTestRunningUi(false)


    }

    override fun getLayoutId(): Int {
        return R.layout.activity_battery_test_demo
    }

    override fun onClick(view: View) {
        if (view === battery_test_start) {
            if (currentStep >= 3) {
                // The typed value is checked again, since it may have been restored or edited
                // without the keyboard hide check. On failure the field is cleared and the flow
                // drops back to step 2.
                if (battery_select_input_step3.visibility == View.VISIBLE) {
                    val inputValue = battery_select_input_step3.value
                    if (!OptionsWindowHelper.checkValue(battery_select_input_step3.type, inputValue)) {
                        battery_select_input_step3.setSelectText("")
                        showToast(R.string.battery_test_input_tip)
                        setCurrentStep(2)
                        return
                    }
                }
                //记载上次的选择参数.
                SPUtils.getInstance().put("battery_select1", selectStep1)
                // The selection is saved before the connection check, so it is kept even when the
                // start is refused for lack of a connection.
                SPUtils.getInstance().put("battery_select2", selectStep2)
                // Only the value for the visible step 3 mode is saved; the other key keeps its
                // earlier value.
                if (battery_select_step3.visibility == View.VISIBLE) {
                    Log.w("123", "selectStep3:$selectStep3")
                    SPUtils.getInstance().put("battery_select3", selectStep3)
                } else {
                    val inputValue = battery_select_input_step3.value
                    SPUtils.getInstance().put("battery_select_value3", inputValue)
                }
                if (!BaseApplication.getInstance().isConnected) {//设备未连接.
                    showBluetoothConnectTip()
                    return
                }

                // A blank or non-numeric field keeps the previous value; for example, "abc" in the
                // count leaves 3, while "5" and "2" give 5 runs 2000 ms apart.
                totalTestCount = demo_count_edit.text.toString().trim().toIntOrNull() ?: totalTestCount
                intervalMillis = demo_delay_time_edit.text.toString().trim().toIntOrNull()?.times(1000L) ?: intervalMillis
                SPUtils.getInstance().put("pressure_count", totalTestCount)
                SPUtils.getInstance().put("pressure_delay", (intervalMillis/1000).toInt())

                // The index is 1-based: it is reset and then raised to 1 for the run that starts
                // now, and logTestResult raises it before each later run.
                currentTestIndex = 0
                successCount = 0
                currentTestIndex++
                setTestRunningUi(true)
                demo_tip.text = "正在第${currentTestIndex}次测试"
                XLog.i("压力测试, 任务开始, 测试${totalTestCount}次, 间隔:${intervalMillis/1000}s")
                val options = resources.getStringArray(R.array.battery_test_step1_choose) //选择数组.
                if (battery_select_input_step3.visibility == View.VISIBLE) {
                    val inputValue = battery_select_input_step3.value
                    XLog.i("压力测试, 设置电池类型:${options[selectStep1]} 标准:${battery_select_input_step3.type} 额定值:$inputValue")
                } else {
                    // In list mode the standard and rated text are taken from the
                    // OptionsWindowHelper data for the step 2 and step 3 indices.
                    val data = OptionsWindowHelper.getData(selectStep2, selectStep3)
                    XLog.i("压力测试, 设置电池类型:${options[selectStep1]} 标准:${data!!.firstItem} 额定值:${data.secondShow}")
                }
                // Starts the first run; later runs depend on logTestResult posting
                // DemoProgressRunnable.
                viewModel.startTest()
            } else {
                showToast(R.string.battery_start_select_tip)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        KeyboardUtils.unregisterSoftInputChangedListener(window)
    }

    override fun onPause() {
        super.onPause()
        // Keeps the screen on only while the page is visible; onResume sets the flag again.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        //界面不可见时，收起键盘.
        keyboardShown = false
        if (KeyboardUtils.isSoftInputVisible(this)) {
            KeyboardUtils.hideSoftInput(this)
        }
    }

    override fun onResume() {
        super.onResume()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Picking a battery type clears both later steps and resets step 3 to list mode. Their indices
     * go back to -1 and the step goes back to 1, so steps 2 and 3 must be chosen again.
     */
    fun showStep1Picker() {
        val dialog = SelectDialog.Builder(this@BatteryTestDemoActivity)
        dialog.addItems(R.array.battery_test_step1_choose)
        dialog.onItemClick { position: Int, data: SearchTypeBean.Data ->
            battery_select_step1.setSelectText(data.name)
            battery_select_step2.setSelectText("")
            battery_select_step3.setSelectText("")
            battery_select_input_step3.setSelectText("")
            battery_select_input_step3.setHintText(getString(R.string.battery_select))

            battery_select_step3.setVisibility(View.VISIBLE)
            battery_select_input_step3.setVisibility(View.GONE)

            selectStep1 = position
            selectStep2 = -1
            selectStep3 = -1
            setCurrentStep(1)
        }
        dialog.create().show()
    }

    fun showStep2Picker() {
        // A standard can only be picked after a battery type.
        if (currentStep >= 1) {
            val dialog = SelectDialog.Builder(this@BatteryTestDemoActivity)
            dialog.addItems(R.array.battery_test_step2_choose)
            dialog.onItemClick { position: Int, data: SearchTypeBean.Data ->
                val selectValue = data.name
                battery_select_step2.setSelectText(selectValue)
                battery_select_step3.setSelectText("")
                battery_select_input_step3.setSelectText("")
                // setType gives the input view the standard, which checkValue later uses to check
                // the typed number.
                battery_select_input_step3.setType(selectValue)
                battery_select_input_step3.setHintText(OptionsWindowHelper.getSelectNumber(selectValue))
                selectStep2 = position
                selectStep3 = -1
                setCurrentStep(2)
                //生成第3步选项列表.
                stepOptions = OptionsWindowHelper.getListData(selectValue)
                if(TextUtils.equals(selectValue, "JIS")){
                    battery_select_step3.setVisibility(View.VISIBLE)
                    battery_select_input_step3.setVisibility(View.GONE)
                }else{
                    battery_select_step3.setVisibility(View.GONE)
                    battery_select_input_step3.setVisibility(View.VISIBLE)
                }
            }
            dialog.create().show()
        } else {
            val builder = MsgDialog.Builder(this@BatteryTestDemoActivity)
            builder.setMessage(getString(R.string.battery_select_preview_tip))
            builder.setImageId(R.drawable.ic_tip_error_svg)
            builder.create().show()
        }
    }

    /**
     * 刷新Step状态.
     */
    fun setCurrentStep(step: Int) {
        currentStep = step
        // Step label k is marked active when currentStep is at least k. For example, 2 marks
        // labels 1 and 2 and keeps the start button disabled; only 3 enables it.
        setStepStyle(battery_test_step1_text, currentStep > 0)
        setStepStyle(battery_test_step2_text, currentStep > 1)
        setStepStyle(battery_test_step3_text, currentStep > 2)
        battery_test_start.setEnabled(currentStep > 2)
    }

    /**
     * Switches a step label between the active and inactive color and background.
     */
    fun setStepStyle(step: TextView, selected: Boolean) {
        if (selected) {
            step.setTextColor(ContextCompat.getColor(this, R.color.ui_step_active_font))
            step.setBackground(ContextCompat.getDrawable(this, R.drawable.ui_step_active_bg))
        } else {
            step.setTextColor(ContextCompat.getColor(this, R.color.ui_step_font))
            step.setBackground(ContextCompat.getDrawable(this, R.drawable.ui_step_bg))
        }
    }

    override fun onSoftInputChanged(i: Int) {
        // The argument is compared with 160: below that the keyboard counts as hidden, and at or
        // above it as shown.
        if (i < 160) {
            battery_select_input_step3.onSoftInputHidden()
            // Validation runs only when the input view is showing and the keyboard was open
            // before. Hides forced by the toolbar, the pickers or onPause clear keyboardShown
            // first and so skip it.
            if (battery_select_input_step3.visibility == View.VISIBLE && keyboardShown) {
                val inputValue = battery_select_input_step3.value
                // -1 means nothing was entered, which leaves the flow at step 2 without a toast.
                if (inputValue != -1) {
                    if (OptionsWindowHelper.checkValue(battery_select_input_step3.type, inputValue)) {
                        setCurrentStep(3)
                        inputValue.toString()
                    } else {
                        battery_select_input_step3.setSelectText("")
                        showToast(R.string.battery_test_input_tip)
                        setCurrentStep(2)
                    }
                } else {
                    setCurrentStep(2)
                }
            }
            keyboardShown = false
        } else {
            keyboardShown = true
        }
    }

    /**
     * 监听蓝牙断开.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun bluetoothDeviceStatue(event: BluetoothDeviceStatusEvent) {
        //蓝牙断开
        if (event.statue == 2) {
            disConnected()
        }
    }

    override fun disConnected() {
        val bleService = BaseApplication.getInstance().getBtService()
        Log.w("123", "蓝牙断开,${bleService?.connectionState}")
        XLog.e("压力测试, 蓝牙断开")
        // If the service already reports STATE_DISCONNECTED, this returns without flagging or
        // showing anything. A missing service gives null, which does not match, so the method goes
        // on.
        if (BaseApplication.getInstance().getBtService()?.connectionState == BluetoothProfile.STATE_DISCONNECTED) {
            return
        }
        // Once set, the flag makes logTestResult return at once, so no further run is logged or
        // scheduled.
        bluetoothDisconnected = true
        dismissLoading()
        if (bluetoothTipDialog != null && bluetoothTipDialog!!.isShowing()) {
            return
        }
        val tipDialogBuilder = TipDialog.Builder(this)
        tipDialogBuilder.setMessageRes(R.string.bluetooth_connect_error)
        // Confirming the tip closes the page.
        tipDialogBuilder.setPositiveButtonRes(R.string.app_confirm) { finish() }
        bluetoothTipDialog = tipDialogBuilder.create()
        bluetoothTipDialog!!.show()
    }

    

    /**
     * 记录本次测试结果日志, 启动下一次测试, 或结束测试. 期间出现任何异常均在此打印日志.
     */
    fun logTestResult(reportEntity: ReportEntity, hasError: Boolean, errorMessage: String) {
        // After a disconnect, results are neither logged nor counted, and no next run or summary
        // follows.
        if (bluetoothDisconnected) {
            return
        }

        if (hasError) {
            XLog.e("压力测试, 第${currentTestIndex}次测试结果: 出现异常, $errorMessage")
        } else {
            // Only results without an error count toward successCount, which the summary compares
            // with totalTestCount.
            successCount++
            var extra = ", cca: ${reportEntity.battery_cca}, vol: ${reportEntity.battery_vol}V, soh: ${reportEntity.battery_soh}%, soc: ${reportEntity.battery_soc}%, 结论: "
            // The conclusion text depends on bluetoothType. For type 3 the status goes through the
            // battery_status2_ set, where 4 reuses the text for 2. Other types use battery_status1
            // to 8, with any unknown status shown as status 8.
            if (BaseApplication.getInstance().bluetoothType != 3) {
                extra += when (reportEntity.battery_test_status) {
                    1 -> getString(R.string.battery_status1)
                    2 -> getString(R.string.battery_status2)
                    3 -> getString(R.string.battery_status3)
                    4 -> getString(R.string.battery_status4)
                    5 -> getString(R.string.battery_status5)
                    6 -> getString(R.string.battery_status6)
                    7 -> getString(R.string.battery_status7)
                    8 -> getString(R.string.battery_status8)
                    else -> getString(R.string.battery_status8)
                }
            } else {
                extra += when (reportEntity.battery_test_status) {
                    0 -> getString(R.string.battery_status2_0)
                    1 -> getString(R.string.battery_status2_1)
                    2 -> getString(R.string.battery_status2_2)
                    3 -> getString(R.string.battery_status2_3)
                    4 -> getString(R.string.battery_status2_2)
                    else -> getString(R.string.battery_status2_5)
                }
            }
            XLog.i("压力测试, 第${currentTestIndex}次测试结果:${extra}")
        }

        // With 3 runs, calls at index 1 and 2 post the next run and the call at index 3 ends the
        // task. A count of 0 ends after the first result.
        if (currentTestIndex >= totalTestCount) {
            var tipInfo: String
            // A task with no failures is logged as info; otherwise it is logged as an error with
            // the number of failures.
            if (successCount == totalTestCount) {
                tipInfo = "压力测试, 任务正常结束, 一共测试${totalTestCount}次，间隔${intervalMillis / 1000}s，成功${successCount}次"
                XLog.i(tipInfo)
            } else {
                tipInfo = "压力测试, 任务结束, 一共测试${totalTestCount}次，间隔${intervalMillis / 1000}s，成功${successCount}次，失败${totalTestCount-successCount}次"
                XLog.e(tipInfo)
            }
            setTestRunningUi(false)
            val builder = TipDialog.Builder(this)
            builder.setMessage(tipInfo)
            // Confirming the summary closes the page.
            builder.setPositiveButtonRes(R.string.app_yes) { finish() }
            builder.create().show()
        } else {
            currentTestIndex++
            handler.postDelayed(DemoProgressRunnable(this), intervalMillis)
        }
    }

    /**
     * 设置当前页面运行状态UI刷新.
     */
    fun setTestRunningUi(isRunning: Boolean) {
        // The count and delay fields are locked while a task runs, because onClick only reads them
        // at start. The start button and the progress area swap places.
        demo_count_edit.isEnabled = !isRunning
        demo_delay_time_edit.isEnabled = !isRunning
        if(isRunning) {
            demo_tip_lay.visibility = View.VISIBLE
            battery_test_start.visibility = View.GONE
        }else{
            demo_tip_lay.visibility = View.GONE
            battery_test_start.visibility = View.VISIBLE
        }
    }

}
