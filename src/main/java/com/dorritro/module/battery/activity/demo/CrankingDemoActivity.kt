/*
 * Runs a local cranking analysis demo: the user picks a data file through the view model, then
 * starts an analysis. Results and errors come back through two LiveData observers that are given
 * this activity. A progress value drives both the step indicator styling and whether the start
 * button responds. It is 100 when a run may start and 250 while analysis runs, and it returns to
 * 100 once a result is shown.
 */
package com.dorritro.module.battery.activity.demo

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.db.ReportEntity
import com.dorritro.btmobile.lib.ktbase.BaseActivity
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.demo.viewmodel.CrankingTestDemoViewModel
import battery.demo.observer.CrankingDemoResultObserver
import battery.demo.observer.CrankingDemoTipObserver
import kotlinx.android.synthetic.main.activity_cranking_demo.*
import kotlinx.coroutines.launch

@SuppressLint("SetTextI18n")
class CrankingDemoActivity : BaseActivity(), View.OnClickListener {

    companion object {
        const val defaultStep = 0
    }

    val viewModel : CrankingTestDemoViewModel by viewModels()

    /**
     * 进度 (private: a public setter would clash with Activity.setProgress)
     */
    private var progress: Int = 0

    override fun initView() {
        setTitle("启动本地测试")
        cranking_test_start.setOnClickListener(this)
        cranking_select_btn.setOnClickListener(this)

        viewModel.reportLiveData.observe(this, CrankingDemoResultObserver(this))
        viewModel.tipLiveData.observe(this, CrankingDemoTipObserver(this))

        XLog.i("cpu abi: ${Build.SUPPORTED_ABIS[0]}")
        updateProgressUi(100)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cranking_demo
    }

    override fun initData() {

    }

    /**
     * The keep-screen-on flag added in onResume is removed here, so it applies only while the
     * activity is in the foreground.
     */
    override fun onPause() {
        super.onPause()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onResume() {
        super.onResume()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request code 100 with RESULT_OK is handled; a result without a data URI is ignored.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            val uri = data!!.data ?: return

            lifecycleScope.launch() {
                XLog.i("file uri: ${uri}")
                // The label shows the path after its first slash, e.g. path "/document/a.csv"
                // gives "document/a.csv".
                val fileName = uri.path!!.substring(uri.path!!.indexOf("/") + 1)
                cranking_select_text.text = "数据文件: $fileName"
                // The URI is handed to the view model here; the label set above is for display
                // only.
                viewModel.fileUri = uri
            }
        }
    }

    override fun onClick(v: View?) {
        // Start clicks are ignored unless progress is exactly 100, so a second run cannot start
        // while progress is 250.
        if(v == cranking_test_start){
            //只有进度100才能点击
            if(progress == 100) {
                startAnalyze()
            }
        }else if(v == cranking_select_btn){
            viewModel.fileSelect(this)
        }
    }

    /**
     * 错误提示 弹窗
     */
    fun classicErrorTip() {
        lifecycleScope.launch {
            dismissLoading()
            val builder = TipDialog.Builder(this@CrankingDemoActivity)
            builder.setMessageRes(R.string.ble_bt_error09)
            builder.setPositiveButtonRes(R.string.app_confirm) {
                // Without a "data" extra the activity just closes; otherwise the report it was
                // launched with is passed back unchanged with result code 200.
                if (!intent.hasExtra("data")) {
                    this@CrankingDemoActivity.finish()
                } else {
                    val report: ReportEntity = intent.getParcelableExtra("data")!!
                    // This new Intent shadows the activity's intent, which was already read for
                    // the report above.
                    val intent = Intent()
                    intent.putExtra("data", report)
                    setResult(200, intent)
                    this@CrankingDemoActivity.finish()
                }
            }
            builder.create().show()
        }
    }

    /**
     * 获取结果
     */
    fun resultData(report: ReportEntity) {
        lifecycleScope.launch {
            dismissLoading()
            ARouter.getInstance().build("/battery/cranking/result")
                .withParcelable("report", report).navigation(this@CrankingDemoActivity)
            // Resetting to 100 re-enables the start button for another run.
            updateProgressUi(100)
        }
    }

    /**
     * 开始分析 - 模拟传递数据
     */
    private fun startAnalyze() {
        showLoading("")
        viewModel.setVolAnalyze(true)
        XLog.i("so version: ${viewModel.getVolTool().Version()}")
        viewModel.getVolTool().Init() //初始化分析工具
        XLog.e("开始启动测试-模拟数据")
        // launch returns without waiting for coreTestDemo, so the progress set next stays in place
        // while analysis runs and start clicks are refused until resultData resets it.
        lifecycleScope.launch { viewModel.coreTestDemo() } //开始分析
        updateProgressUi(250)
    }

    /**更新进度*/
    fun updateProgressUi(newProgress : Int){
        // The value's range picks the styling: below 100 both steps are inactive and the button is
        // gray, 100–199 lights step one, 200–299 lights both (e.g. 250). Values below 0 or from
        // 300 up only change progress and leave the views as they were.
        progress = newProgress

        //设置步骤文本颜色
        if(newProgress >= 0 && newProgress < 100){
            applyStepStyle(cranking_test_step1_text, false)
            applyStepStyle(cranking_test_step2_text, false)

            cranking_test_start.background = ContextCompat.getDrawable(this, R.drawable.ui_btn_gray_shape)
        }else if(newProgress >= 100 && newProgress < 200){
            applyStepStyle(cranking_test_step1_text, true)
            applyStepStyle(cranking_test_step2_text, false)

            cranking_test_start.background = ContextCompat.getDrawable(this, R.drawable.ui_btn_gradient_theme)
        }else if(newProgress >= 200 && newProgress < 300){
            applyStepStyle(cranking_test_step1_text, true)
            applyStepStyle(cranking_test_step2_text, true)

            cranking_test_start.background = ContextCompat.getDrawable(this, R.drawable.ui_btn_gradient_theme)
        }
    }

    /**
     * Switches a step label between the active and the inactive text color and background.
     */
    fun applyStepStyle(textView: TextView, active: Boolean) {
        if (active) {
            textView.setTextColor(ContextCompat.getColor(this, R.color.ui_step_active_font))
            textView.background = ContextCompat.getDrawable(this, R.drawable.ui_step_active_bg)
        } else {
            textView.setTextColor(ContextCompat.getColor(this, R.color.ui_step_font))
            textView.background = ContextCompat.getDrawable(this, R.drawable.ui_step_bg)
        }
    }
}
