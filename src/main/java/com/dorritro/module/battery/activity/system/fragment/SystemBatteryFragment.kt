/*
 * Drives a three-step battery test setup form: the user picks a step-one option, then a step-two
 * standard, then either a list entry or a typed value for step three. currentStep (0, 100, 200 or
 * 300) decides which selector may open, and setStep2 keeps the step indicator and highlight colors
 * in line with it. initViews prefills the form from choices saved in SPUtils, and submitTestData
 * sends the current choices to BatteryViewModel. handleResult takes a finished report and either
 * shows an error dialog or, sometimes after a question, posts navigation through postResult.
 */
package com.dorritro.module.battery.activity.system.fragment

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import app.battery.system.listener.BatteryReportObserver
import app.battery.system.listener.BatteryStartClickListener
import app.battery.system.listener.BatteryStepOneRunnable
import app.battery.system.listener.BatteryStepTwoRunnable
import app.battery.system.listener.BatteryTipObserver
import app.battery.system.listener.BatteryVoltageObserver
import app.battery.system.listener.CrankingResultNavigateRunnable
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.db.ReportEntity
import com.dorritro.btmobile.lib.ktbase.BaseFragment
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.btmobile.ui.SelectInputView
import com.dorritro.btmobile.ui.SelectView
import com.dorritro.btmobile.ui.StepView
import com.dorritro.btmobile.ui.dialog.SelectDialog
import com.dorritro.btmobile.ui.picker.data.OptionsWindowHelper
import com.dorritro.btmobile.ui.picker.data.PickerData
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.battery.BatteryViewModel
import com.dorritro.module.battery.activity.system.SystemTestActivity

/**
 * Registered as a soft-input listener in initViews and unregistered in onDestroy, so keyboard
 * height changes reach the step-three input.
 */
class SystemBatteryFragment: BaseFragment(), KeyboardUtils.OnSoftInputChangedListener {
    companion object {
        /**
         * Step value for nothing chosen; setStep2 handles it in its else branch, which resets
         * every selector to default colors.
         */
        const val STEP_NONE = 0
    }

    /**
     * Views looked up by id through getCachedView; emptied in onDestroyView so a recreated view
     * hierarchy is never served views from the old one.
     */
    val viewCache9 = mutableMapOf<Int, View>()

    /**
     * Progress marker: 100 after step one, 200 after step two, 300 once step three is complete.
     * Only setStep2 writes it, and the step-two and step-three selectors check it before they
     * open.
     */
    var currentStep: Int = STEP_NONE
    val viewModel: BatteryViewModel by viewModels()
    /**
     * Chosen indexes into the step option arrays, with -1 meaning none; choosing an earlier step
     * resets the later indexes to -1.
     */
    var selectedStep1 = -1
    var selectedStep2 = -1
    var selectedStep3 = -1

    /**
     * Options for the step-three list, set when a step-two standard is picked or restored; it is
     * lateinit, so reading it before either has happened throws.
     */
    lateinit var stepDatas : List<String>

    override fun getLayoutId(): Int = R.layout.fragment_system_battery

    /**
     * 初始化控件
     */
    override fun initViews() {
        (getCachedView(R.id.battery_select_step1) as SelectView).applyColors()
        (getCachedView(R.id.battery_select_step2) as SelectView).applyColors()
        (getCachedView(R.id.battery_select_step3) as SelectView).applyColors()
        (getCachedView(R.id.battery_select_step1) as SelectView).setListener(object :SelectView.OnSelectClickListener{
            override fun onSelect() {
                // With the keyboard open, it is hidden first and the step-one runnable is posted
                // 300 ms later instead of the dialog opening at once.
                if (KeyboardUtils.isSoftInputVisible(requireActivity())) {
                    KeyboardUtils.hideSoftInput(requireActivity())
                    handler.postDelayed(BatteryStepOneRunnable(this@SystemBatteryFragment), 300)
                } else {
                    showStep1Dialog()
                }
            }
        })

        (getCachedView(R.id.battery_select_step2) as SelectView).setListener(object :SelectView.OnSelectClickListener{
            override fun onSelect() {
                if (KeyboardUtils.isSoftInputVisible(requireActivity())) {
                    KeyboardUtils.hideSoftInput(requireActivity())
                    // Same deferral as step one, using the step-two runnable.
                    handler.postDelayed(BatteryStepTwoRunnable(this@SystemBatteryFragment), 300)
                } else {
                    showStep2Dialog()
                }
            }
        })

        (getCachedView(R.id.battery_select_step3) as SelectView).setListener(object :SelectView.OnSelectClickListener{
            override fun onSelect() {
                // Step three opens only after step two is chosen (currentStep at least 200);
                // otherwise the preview tip is shown.
                if (currentStep >= 200) {
                    SelectDialog.Builder(requireContext())
                        .setItems(stepDatas)
                        .onItemClick { index, item ->
                            (getCachedView(R.id.battery_select_step3) as SelectView).setSelectText(item.name)
                            // index is a position in stepDatas and is later passed to
                            // OptionsWindowHelper.getData together with selectedStep2.
                            selectedStep3 = index
                            // Picking a list entry completes step three.
                            setStep2(300)
                        }
                        .create().show()
                } else {
                    showErrorMsg(getString(R.string.battery_select_preview_tip))
                }
            }
        })
        (getCachedView(R.id.battery_select_input_step3) as SelectInputView).setListener(object : SelectInputView.OnSelectClickListener{
            override fun onSelect() {
                (getCachedView(R.id.battery_select_input_step3) as SelectInputView).requestInput()
            }

        })
        (getCachedView(R.id.battery_test_start) as Button).setOnClickListener(BatteryStartClickListener(this))
        // Observers are bound to the view's lifecycle, so a recreated view registers them only once.
        viewModel.reportData.observe(viewLifecycleOwner, BatteryReportObserver(this))
        viewModel.tipData.observe(viewLifecycleOwner, BatteryTipObserver(this))
        viewModel.voltageData.observe(viewLifecycleOwner, BatteryVoltageObserver(this))
        val selectInput = getCachedView(R.id.battery_select_input_step3) as SelectInputView
        // Typed step-three values move progress between 200 and 300, but only while the input is
        // visible: for example "5" (one character) keeps step 200, and "50" advances to 300.
        selectInput.setOnTextChangedListener { value ->
            if ((getCachedView(R.id.battery_select_input_step3) as SelectInputView).visibility == View.VISIBLE){
                if (value.length > 1) {
                    setStep2(300)
                } else {
                    setStep2(200)
                }
            }
        }
        // Paired with the unregister call in onDestroy; height changes arrive in
        // onSoftInputChanged.
        KeyboardUtils.registerSoftInputChangedListener(requireActivity().window,this)
        try {
            // Restores earlier choices; -1 means nothing was saved, and the typed value defaults
            // to 100.
            val selectStep1 = SPUtils.getInstance().getInt("battery_select1", -1)
            val selectStep2 = SPUtils.getInstance().getInt("battery_select2", -1)
            val selectStep3 = SPUtils.getInstance().getInt("battery_select3", -1)
            val selectStep3Value = SPUtils.getInstance().getInt("battery_select_value3", 100)
            // Restores only when both step one and step two were saved. The saved indexes must lie
            // within the string arrays, and for JIS selectStep3 must lie within stepDatas.
            if (selectStep1 != -1 && selectStep2 != -1) {
                val select1Text = resources.getStringArray(R.array.battery_test_step1_choose)[selectStep1]
                val select2Text = resources.getStringArray(R.array.battery_test_step2_choose)[selectStep2]
                (getCachedView(R.id.battery_select_step1) as SelectView).setSelectText(select1Text)
                (getCachedView(R.id.battery_select_step2) as SelectView).setSelectText(select2Text)
                (getCachedView(R.id.battery_select_input_step3) as SelectInputView).setType(select2Text)
                // JIS uses the list selector for step three; any other standard uses the numeric
                // input, filled with the saved value and a hint from getSelectNumber.
                if (TextUtils.equals(select2Text, "JIS")) {
                    stepDatas = OptionsWindowHelper.getListData(select2Text)
                    (getCachedView(R.id.battery_select_step3) as SelectView).setSelectText(stepDatas[selectStep3])
                    (getCachedView(R.id.battery_select_step3) as SelectView).visibility = View.VISIBLE
                    (getCachedView(R.id.battery_select_input_step3) as SelectInputView).visibility = View.GONE
                } else {
                    (getCachedView(R.id.battery_select_input_step3) as SelectInputView).setSelectText(selectStep3Value.toString())
                    (getCachedView(R.id.battery_select_input_step3) as SelectInputView).setHintText(
                        OptionsWindowHelper.getSelectNumber(select2Text)
                    )
                    (getCachedView(R.id.battery_select_step3) as SelectView).visibility = View.GONE
                    (getCachedView(R.id.battery_select_input_step3) as SelectInputView).visibility = View.VISIBLE
                }
                selectedStep1 = selectStep1
                selectedStep2 = selectStep2
                selectedStep3 = selectStep3
                // A full restore counts as complete, so the form starts at step 300.
                setStep2(300)
            } else {
                (getCachedView(R.id.battery_select_step1) as SelectView).setSelectText("")
                (getCachedView(R.id.battery_select_step2) as SelectView).setSelectText("")
                (getCachedView(R.id.battery_select_step3) as SelectView).setSelectText("")
                (getCachedView(R.id.battery_select_step3) as SelectView).visibility = View.VISIBLE
                (getCachedView(R.id.battery_select_input_step3) as SelectInputView).visibility = View.GONE
                // Nothing saved: all texts are cleared, the list selector is shown and progress
                // starts at STEP_NONE.
                setStep2(STEP_NONE)
            }
        }catch (e:Exception) {
            // Any exception during the restore is only logged; views already updated keep their
            // state and the remaining restore steps are skipped.
            Log.e("123","error:${e.message}")
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registration made in initViews.
        KeyboardUtils.unregisterSoftInputChangedListener(requireActivity().window)
    }
    
    override fun onSoftInputChanged(height: Int) {
        // Heights under 160 are taken as the keyboard being closed; the as? cast makes this do
        // nothing when the view is gone.
        if (height < 160) {
            (getCachedView(R.id.battery_select_input_step3) as? SelectInputView)?.onSoftInputHidden()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun clearViewCache() {
        viewCache9.clear()
    }

    /**
     * Returns the cached view for this id, or looks it up in the fragment's view and caches it. It
     * returns null when there is no view or no match, and null is not cached, so a later call
     * tries again. Callers cast the result with as, so they must only run while the view exists.
     */
    fun getCachedView(id: Int): View? {
        var cachedView = viewCache9[id]
        if (cachedView == null) {
            cachedView = view?.findViewById(id)
            if (cachedView != null) {
                viewCache9[id] = cachedView
            }
        }
        return cachedView
    }

    override fun onFragmentShown() {
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard whenever the fragment pauses.
        KeyboardUtils.hideSoftInput(requireActivity())
    }



    fun postResult(resultData:ReportEntity){
        // Navigation is deferred 300 ms on the fragment's handler instead of running inside the
        // caller.
        handler.postDelayed(CrankingResultNavigateRunnable(resultData,this), 300)
    }

    /**
     * 处理结果数据
     */
    fun handleResult(report: ReportEntity) {
        // Nothing happens once the host SystemTestActivity reports disconnected, and the progress
        // indicator stays shown. The cast requires that activity as host.
        if ((requireActivity() as SystemTestActivity).disconnected) return
        dismissProgress()

        val resultData = report
        // A zero CCA ends the flow: a dialog shows the connection error, its yes button finishes
        // the activity, and no navigation is posted.
        if (resultData.battery_cca == 0) {
            BaseApplication.getInstance()
            val tipDialog = TipDialog.Builder(requireContext())
            tipDialog.setMessageRes(R.string.bluetooth_connect_error)
            tipDialog.setPositiveButtonRes(R.string.app_yes) {
                // 关闭 Activity
                requireActivity().finish()
            }
            val dialog = tipDialog.create()
            dialog.show()
        } else {
            // Only bluetoothType 3 checks for status 5, the charging case in the note below. Yes
            // navigates with the report as it is, and no rewrites the status to 4 first. Every
            // other case navigates directly.
            if (BaseApplication.getInstance().bluetoothType == 3) {
                if (resultData.battery_test_status == 5) {
                    //非正常测试，充电状态下进行跳转，是否继续操作。
                    val tipDialog = TipDialog.Builder(requireContext())
                    tipDialog.setMessageRes(R.string.tip_voltage_is_charging)
                    tipDialog.setPositiveButtonRes(R.string.app_yes) {
                        postResult(resultData)
                    }
                    tipDialog.setNegativeButtonRes(R.string.app_no) {
                        // The report object is changed in place before it is posted.
                        resultData.battery_test_status = 4
                        postResult(resultData)
                    }
                    val dialog = tipDialog.create()
                    dialog.show()
                } else {
                    postResult(resultData)
                }
            } else {
                postResult(resultData)
            }
        }
    }

    /**
     * 提交测试数据
     */
    fun submitTestData() {
        // The visible step-three control decides the source. The numeric input sends its type and
        // its value twice; otherwise the picker data for selectedStep2 and selectedStep3 is sent.
        // Both paths pass selectedStep1 last.
        if ((getCachedView(R.id.battery_select_input_step3) as SelectInputView).visibility == View.VISIBLE) {
            val value = (getCachedView(R.id.battery_select_input_step3) as SelectInputView).value
            viewModel.startTest(
                (getCachedView(R.id.battery_select_input_step3) as SelectInputView).type,
                value.toString(),
                value.toString(),
                selectedStep1
            )
        } else {
            // getData receives the indexes as stored, including -1 for a step that was never
            // chosen.
            val data: PickerData = OptionsWindowHelper.getData(selectedStep2, selectedStep3)
            viewModel.startTest(
                data.firstItem,
                data.secondItem,
                data.secondShow,
                selectedStep1
            )
        }
    }


    /**
     * 显示选择步骤 ①
     */
    fun showStep1Dialog() {
        // Choosing step one clears the later texts, switches back to the list selector, resets the
        // later indexes and sets step 100.
        SelectDialog.Builder(requireContext())
            .addItems(R.array.battery_test_step1_choose)
            .onItemClick { index, item ->
                (getCachedView(R.id.battery_select_step1) as SelectView).setSelectText(item.name)
                (getCachedView(R.id.battery_select_step2) as SelectView).setSelectText("")
                (getCachedView(R.id.battery_select_step3) as SelectView).setSelectText("")
                (getCachedView(R.id.battery_select_input_step3) as SelectInputView).setSelectText("")
                (getCachedView(R.id.battery_select_input_step3) as SelectInputView).setHintText(getString(R.string.battery_select))
                (getCachedView(R.id.battery_select_step3) as SelectView).visibility = View.VISIBLE
                (getCachedView(R.id.battery_select_input_step3) as SelectInputView).visibility = View.GONE
                selectedStep1 = index
                selectedStep2 = -1
                selectedStep3 = -1
                setStep2(100)
            }
            .create().show()
    }

    /**
     * 显示选择步骤 ②
     */
    fun showStep2Dialog() {
        // Step two requires step one first (currentStep at least 100).
        if (currentStep >= 100) {
            SelectDialog.Builder(requireContext())
                .addItems( R.array.battery_test_step2_choose)
                .onItemClick { index, item ->
                    val selectText = item.name
                    (getCachedView(R.id.battery_select_step2) as SelectView).setSelectText(selectText)
                    (getCachedView(R.id.battery_select_step3) as SelectView).setSelectText("")
                    (getCachedView(R.id.battery_select_input_step3) as SelectInputView).setSelectText("")
                    (getCachedView(R.id.battery_select_input_step3) as SelectInputView).setType(selectText)
                    (getCachedView(R.id.battery_select_input_step3) as SelectInputView).setHintText(
                        OptionsWindowHelper.getSelectNumber(selectText)
                    )
                    selectedStep2 = index
                    selectedStep3 = -1
                    // Progress drops to 200 even if step three was complete before, because step
                    // three is cleared above.
                    setStep2(200)
                    // stepDatas is refreshed for every standard, but only JIS shows the list
                    // selector; others use the numeric input, whose type and hint were set above.
                    stepDatas = OptionsWindowHelper.getListData(selectText)
                    if (TextUtils.equals(selectText, "JIS")) {
                        (getCachedView(R.id.battery_select_step3) as SelectView).visibility = View.VISIBLE
                        (getCachedView(R.id.battery_select_input_step3) as SelectInputView).visibility = View.GONE

                    } else {
                        (getCachedView(R.id.battery_select_step3) as SelectView).visibility = View.GONE
                        (getCachedView(R.id.battery_select_input_step3) as SelectInputView).visibility = View.VISIBLE

                    }
                }
                .create().show()
        } else {
            showErrorMsg(getString(R.string.battery_select_preview_tip))
        }
    }

    /**
     * 设置步骤状态 mStep
     */
    fun setStep2(mStep: Int) {
        // Records progress, updates the StepView and highlights each selector up to the current
        // step: for example, 250 falls in 200..299 and highlights steps one and two.
        currentStep = mStep
        (getCachedView(R.id.battery_test_step) as StepView).setStep(mStep)
        when (mStep) {
            in 100..199 -> {
                (getCachedView(R.id.battery_select_step1) as SelectView).applyActiveColors()
                (getCachedView(R.id.battery_select_step2) as SelectView).applyColors()
                (getCachedView(R.id.battery_select_step3) as SelectView).applyColors()
                (getCachedView(R.id.battery_select_input_step3) as SelectInputView).applyColors()
            }
            in 200..299 -> {
                (getCachedView(R.id.battery_select_step1) as SelectView).applyActiveColors()
                (getCachedView(R.id.battery_select_step2) as SelectView).applyActiveColors()
                (getCachedView(R.id.battery_select_step3) as SelectView).applyColors()
                (getCachedView(R.id.battery_select_input_step3) as SelectInputView).applyColors()
            }
            in 300..399 -> {
                (getCachedView(R.id.battery_select_step1) as SelectView).applyActiveColors()
                (getCachedView(R.id.battery_select_step2) as SelectView).applyActiveColors()
                (getCachedView(R.id.battery_select_step3) as SelectView).applyActiveColors()
                val inputView = getCachedView(R.id.battery_select_input_step3) as SelectInputView
                // 根据输入框的配色风格使用对应的激活颜色
                if (inputView.colorStyle == 1) {
                    inputView.indexHeadText.setTextColor(ContextCompat.getColor(inputView.context,
                        com.dorritro.btmobile.ui.R.color.ui_step_flag_active_color))
                    inputView.indexText.setTextColor(ContextCompat.getColor(inputView.context,
                        com.dorritro.btmobile.ui.R.color.ui_step_index_active_color))
                    inputView.nameText.setTextColor(ContextCompat.getColor(inputView.context,
                        com.dorritro.btmobile.ui.R.color.ui_step_name_active_color))
                } else {
                    inputView.indexHeadText.setTextColor(ContextCompat.getColor(inputView.context,
                        com.dorritro.btmobile.ui.R.color.ui_step_flag_black_active_color))
                    inputView.indexText.setTextColor(ContextCompat.getColor(inputView.context,
                        com.dorritro.btmobile.ui.R.color.ui_step_index_black_active_color))
                    inputView.nameText.setTextColor(ContextCompat.getColor(inputView.context,
                        com.dorritro.btmobile.ui.R.color.ui_step_name_black_active_color))
                }
            }
            else -> {
                (getCachedView(R.id.battery_select_step1) as SelectView).applyColors()
                (getCachedView(R.id.battery_select_step2) as SelectView).applyColors()
                (getCachedView(R.id.battery_select_step3) as SelectView).applyColors()
                (getCachedView(R.id.battery_select_input_step3) as SelectInputView).applyColors()
            }
        }

    }
}
