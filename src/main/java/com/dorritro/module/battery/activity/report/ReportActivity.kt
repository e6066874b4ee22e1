/*
 * Shows the battery report list at the route /battery/report and lets the user select reports and
 * delete them. initView picks a row adapter by the physical screen size, wires the select-all and
 * delete buttons, and observes the view model's list and delete results. initData turns on
 * pull-to-refresh and load-more only for a logged-in user. The select-all button's label is shared
 * state: onClick reads it to decide whether to select or clear every item, and
 * updateSelectAllButton rewrites it whenever the selection changes. showMsgDialog ends any pending
 * refresh or load-more.
 */
package com.dorritro.module.battery.activity.report

import android.annotation.SuppressLint
import android.content.res.Resources
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import app.battery.report.ReportDeleteObserver
import app.battery.report.ReportInitRunnable
import app.battery.report.ReportListObserver
import app.battery.report.ReportLoadMoreListener
import app.battery.report.ReportRefreshListener
import com.alibaba.android.arouter.facade.annotation.Route
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper
import com.dorritro.btmobile.lib.common.UserInfoManager
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity
import com.dorritro.btmobile.lib.tools.RecycleViewDivider
import com.dorritro.btmobile.ui.recycler.HeaderView
import com.dorritro.btmobile.ui.recycler.LoadingView
import com.dorritro.module.battery.R
import com.dorritro.module.battery.adapter.AReportAdapter
import com.dorritro.module.battery.adapter.ReportAdapter
import com.dorritro.module.battery.adapter.ReportAdapter2
import kotlinx.android.synthetic.main.activity_report.*

@Route(path = "/battery/report")
class ReportActivity : BaseViewModelActivity<ReportViewModel>(), View.OnClickListener {

    companion object {
        const val DEFAULT_POSITION = 0
    }

    var mode = DEFAULT_POSITION + 1
    val maxSelectCount = 8

    // Passing true shows the select-all label on the primary gradient, and false shows the cancel
    // label on the secondary gradient. The argument therefore states what the next click will do,
    // not what is selected now.
    fun updateSelectAllButton(isSelectAll: Boolean) {
        if (isSelectAll) {
            report_select_all_btn.text = getString(R.string.report_select_all)
            report_select_all_btn.setBackgroundResource(R.drawable.ui_btn_gradient_theme)
        } else {
            report_select_all_btn.text = getString(R.string.app_cancel)
            report_select_all_btn.setBackgroundResource(R.drawable.ui_btn_gradient_theme_second)
        }
    }

    override fun initData() {
        if (UserInfoManager.getInstance().isLoggedIn()) {
            report_recycler_lay.setRefreshHeader(RefreshHeaderWrapper(HeaderView(this)))
            report_recycler_lay.setRefreshFooter(RefreshFooterWrapper(LoadingView(this)))
            report_recycler_lay.setOnRefreshListener(ReportRefreshListener(this))
            report_recycler_lay.setOnLoadMoreListener(ReportLoadMoreListener(this))
        } else report_recycler_lay.run {
            setEnableRefresh(false)
            setEnableLoadMore(false)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        setTitleText(getString(R.string.home_tab_report))
        report_select_all_btn.setOnClickListener(this)
        report_delete_btn.setOnClickListener(this)
        report_recycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val report_pic_w = ScreenUtils.getScreenWidth()
        val report_pic_h = ScreenUtils.getScreenHeight()
        val densityDpi = Resources.getSystem().displayMetrics.densityDpi
        // The pixel diagonal divided by dots per inch gives inches. For example, 1080x1920 at 480
        // dpi gives about 2203 px, or 4.59 inches, so ReportAdapter2 is used. 1600x2560 at 320 dpi
        // gives about 3019 px, or 9.43 inches, so ReportAdapter is used.
        val diagonal = Math.sqrt(Math.pow(report_pic_w.toDouble(), 2.0) + Math.pow(report_pic_h.toDouble(), 2.0))
        val inch = diagonal / densityDpi
        /** 按屏幕对角线英寸数选择列表Item布局 */
        adapter = if (inch>=7){
            ReportAdapter(this, ArrayList())
        }else{
            ReportAdapter2(this, ArrayList())
        }
        adapter.itemClickListener = object : AReportAdapter.ItemOnClickListener {
            override fun onItemSelected(position: Int, isSelected: Boolean, isSelectAll: Boolean) {
                // The flag is inverted before it is passed on. When every item is selected, the
                // button switches to cancel. The delete button follows the isSelected flag that
                // the adapter reports.
                updateSelectAllButton(!isSelectAll)
                report_delete_btn.setEnabled(isSelected)
            }
        }
        report_recycler.adapter = adapter
        report_recycler.addItemDecoration(RecycleViewDivider(this, LinearLayoutManager.VERTICAL, SizeUtils.dp2px(0.5f), R.color.report_line))

        // 观察报告单列表请求结果
        viewModel.reportList.observe(this, ReportListObserver(this))
        // 观察报告单删除请求结果
        viewModel.operationResult.observe(this, ReportDeleteObserver(this))
        // 延迟初始化
        handler.postDelayed(ReportInitRunnable(this), 300)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_report
    }

    override fun getViewModelClass(): Class<ReportViewModel> {
        return ReportViewModel::class.java
    }

    override fun onClick(view: View?) {
        // This branch compares the button's current text with the select-all string. Changing the
        // labels set in updateSelectAllButton therefore changes which branch runs.
        if (view == report_select_all_btn) {
            // 全选/取消全选
            if (TextUtils.equals(
                    report_select_all_btn.getText(),
                    getString(R.string.report_select_all)
                )
            ) {
                //全选
                adapter.selectAll()
                updateSelectAllButton(false)
                report_delete_btn.setEnabled(true)
            } else {
                //取消全选
                adapter.unselectAll()
                updateSelectAllButton(true)
                report_delete_btn.setEnabled(false)
            }
        } else if (view == report_delete_btn) {
            /** 执行删除 */
            val msg: String = getString(R.string.bluetooth_loading_tip)
            showLoading(msg)
            // 删除选中Item
            val reportMap = adapter.reportMap
            val loadData_l = viewModel
            loadData_l.deleteReport(reportMap)
        }
    }

    // Both the refresh header and the load-more footer are finished, so a request that ends in a
    // message dialog does not leave the list in its refreshing or loading state.
    override fun showMsgDialog(text: String, requestUrl: String) {
        super.showMsgDialog(text, requestUrl)
        report_recycler_lay.finishRefresh()
        report_recycler_lay.finishLoadMore()
    }

    // This property is assigned in initView, and onClick reads it. Reading it before initView has
    // run throws UninitializedPropertyAccessException.
    lateinit var adapter: AReportAdapter
}
