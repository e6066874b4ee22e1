/*
 * Shows a PDF either downloaded from a URL or bundled in assets. With a file_url extra, it stores
 * the URL, shows a share icon, requests storage permissions and passes the result to
 * PdfDownloadConsumer. After that, main-thread FileEvents for the same URL drive the progress bar
 * and finally load the downloaded file. Without the extra, it hides the title bar and renders
 * app_manual_v2.pdf from assets. The screen stays on only while resumed, and onDestroy unregisters
 * Aria and posts DownloadServiceEvent(400).
 */
package com.dorritro.btmobile.pro

import com.alibaba.android.arouter.facade.annotation.Route
import android.Manifest
import android.util.Log
import android.view.View
import android.view.WindowManager


import app.ui.activity.listener.PdfDownloadConsumer
import app.ui.activity.listener.PdfShareClickListener

import com.arialyy.aria.core.Aria
import com.dorritro.btmobile.lib.ktbase.BaseActivity
import com.dorritro.btmobile.lib.service.bean.DownloadServiceEvent
import com.dorritro.btmobile.lib.service.bean.FileEvent

import java.io.File

import kotlinx.android.synthetic.main.activity_pdf.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 功能：显示Pdf文件
 */
@Route(path = "/app/pdf")
class PdfActivity : BaseActivity() {
    /** PDF的访问路径 */
    var fileUrl = ""

    companion object {
        const val UNSET_FLAG = 0
    }

    override fun getLayoutId() = R.layout.activity_pdf

    override fun initData() {

    }

    /**
     * 功能：服务接收信息处理
     * event 接收的数据模型
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun fileEvent(event: FileEvent) {
        //判断数据有效性
        if (event.url != fileUrl) {
            // Events for any other URL are dropped, so downloads started elsewhere don't move this
            // screen's progress bar.
            return
        }
        //处理数据
        when (event.action) {
            //开始下载
            101 -> {
                // Progress starts at 1, so the bar shows a sliver instead of looking empty.
                pdf_progress.progress = 1
                pdf_progress.visibility = View.VISIBLE
                pdf_loading.visibility = View.VISIBLE
            }
            //下载中
            102 -> {
                pdf_progress.visibility = View.VISIBLE
                pdf_loading.visibility = View.VISIBLE
                // A percent of 0 is shown as 1, like the start state; 37 is shown as 37.
                if (event.percent == 0) {
                    pdf_progress.progress = 1
                } else {
                    pdf_progress.progress = event.percent
                }
            }
            //下载成功
            200 -> {
                // Action 200 renders the path carried in the event, then hides the progress views.
                dismissLoading()
                loadLocalPdf(event.filePath)
                pdf_progress.visibility = View.GONE
                pdf_loading.visibility = View.GONE
            }
            //下载失败
            400 -> {
                // A failed download only hides the progress views; nothing is loaded.
                dismissLoading()
                pdf_progress.visibility = View.GONE
                pdf_loading.visibility = View.GONE
            }
            else -> {
                pdf_progress.visibility = View.GONE
                pdf_loading.visibility = View.GONE
            }
        }
    }

    override fun initView() {
        //网络地址加载
        if (intent.hasExtra("file_url")) {
            setTitleText("")
            fileUrl = intent.getStringExtra("file_url")!!
            leftIcon!!.setVisibility(View.GONE)
            rightIcon!!.setVisibility(View.GONE)
            shareIcon!!.setVisibility(View.VISIBLE)
            shareIcon!!.setImageResource(R.drawable.ic_qr_share_svg)
            // The share listener gets the remote URL, not a local path.
            shareIcon!!.setOnClickListener(PdfShareClickListener(fileUrl, this))
            // Both storage permissions are requested together. PdfDownloadConsumer receives the
            // combined result with this activity.
            rxPermissions!!.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(PdfDownloadConsumer(this))
        }
        //assets文件加载
        else {
            setTitleText(R.string.home_tab_guide)
            titleBarView().setVisibility(View.GONE)
            pdf_view.fromAsset("app_manual_v2.pdf").load()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any exception from unRegister is only logged, so the rest of the teardown still runs.
        try {
            Aria.download(this).unRegister()
        } catch (e: Exception) {
            Log.e("123", "PdfActivity Aria未知异常:" + e.message)
        }
        // Posted on every destroy, in either mode, for whatever subscribes to
        // DownloadServiceEvent.
        EventBus.getDefault().post(DownloadServiceEvent(400))
    }

    override fun onPause() {
        super.onPause()
        // The keep-screen-on flag is cleared on pause and set again in onResume, so it holds only
        // while the page is in the foreground.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onResume() {
        super.onResume()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /* 功能：加载本地Pdf
    * path 本地Pdf地址
    */
    fun loadLocalPdf(path: String) {
        // Called by downPdf when a stored copy exists, and by fileEvent on action 200.
        pdf_view.fromFile(File(path)).load()
    }
}
