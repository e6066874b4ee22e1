/*
 * QR scanning screen. It styles the toolbar, hides the back view on large screens, and makes
 * itself the scanner view's delegate. The camera runs between onStart and onStop, and the view is
 * released in onDestroy. A decoded result leads to one of two routes, but only while the network
 * is up: a string ending in ".pdf" opens the PDF viewer, and any other string opens the result
 * screen. In both cases this screen finishes.
 */
package com.dorritro.module.user

import android.content.DialogInterface
import android.content.res.Resources
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ScreenUtils
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.NetworkUtils
import com.dorritro.btmobile.lib.ktbase.BaseActivity
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity
import com.dorritro.btmobile.lib.widget.dialog.MsgDialog
import com.dorritro.module.user.model.QRViewModel

/**
 * 扫码页面
 */
@Route(path = "/user/qr")
class QRActivity : BaseViewModelActivity<QRViewModel>(), QRCodeView.Delegate {
    override fun getViewModelClass(): Class<QRViewModel> = QRViewModel::class.java

    override fun getLayoutId(): Int = R.layout.activity_qr

    override fun initView() {
        setTitleText("")
        val screenWidth = ScreenUtils.getScreenWidth()
        val screenHeight = ScreenUtils.getScreenHeight()
        val densityDpi = Resources.getSystem().displayMetrics.densityDpi
        val d = 2.0
        // 屏幕对角线英寸数
        val deviceSizeInch: Double =
            Math.sqrt(Math.pow(screenHeight.toDouble(), d) + Math.pow(screenWidth.toDouble(), d)) / densityDpi

        // At 7 inches or more the title's left view is hidden; the toolbar listener below still
        // finishes the screen.
        if (deviceSizeInch >= 7)
            getTitleLeftView().visibility = View.GONE

        toolbarLayout!!.setBackgroundColor(ContextCompat.getColor(this, R.color.qr_title_bg))
        toolbarIcon!!.setImageResource(R.drawable.ic_back_white_svg)
        setToolbarListener(object : BaseActivity.ToolbarListener {
            override fun onToolbarClick() {
                finish()
            }
        })

        findViewById<ZXingView>(R.id.qr_view).setDelegate(this)

        // Only logged; the display rotation does not change anything on this screen.
        var windowManager = windowManager.defaultDisplay.rotation
        Log.w(tag, "orientation: $windowManager")
    }

    override fun initData() {
    }

    override fun onStart() {
        super.onStart()
        // Starting the camera in onStart and stopping it in onStop keeps it running only while the
        // screen is visible; startSpotAndShowRect begins decoding with the scan frame drawn.
        findViewById<ZXingView>(R.id.qr_view).startCamera()

        val qrView = findViewById<ZXingView>(R.id.qr_view)
        qrView.startSpotAndShowRect()
    }

    override fun onStop() {
        findViewById<ZXingView>(R.id.qr_view).stopCamera()
        super.onStop()
    }

    override fun onDestroy() {
        val qrView = findViewById<ZXingView>(R.id.qr_view)
        qrView.onDestroy()
        super.onDestroy()
    }

    /**
     * A camera open error only restarts spotting; no message is shown.
     */
    override fun onScanQRCodeOpenCameraError() {
        findViewById<ZXingView>(R.id.qr_view).startSpot()
    }

    override fun onScanQRCodeSuccess(result: String?) {
        // Spotting restarts first, so decoding goes on if this screen stays open, for example when
        // result is null and nothing is routed.
        findViewById<ZXingView>(R.id.qr_view).startSpot()

        //没有网络不跳转 弹框提示
        // Without a connection the result never navigates: the
        // dialog's button only finishes this screen, so the scan is dropped.
        if(!NetworkUtils.isConnected()) {
            var dialog = MsgDialog.Builder(this)

            dialog.setMessageRes(R.string.scan_noNetwork)
            dialog.setImageId(R.drawable.ic_tip_error_svg)
            dialog.setListener(object : MsgDialog.OnClickListener{
                override fun onClick(dialog: DialogInterface) {
                    finish()
                }
            })

            dialog.create().show()
            return
        }

        if (result != null) {
            if (result.endsWith(".pdf")) {
                val postcard: Postcard = ARouter.getInstance().build("/app/pdf")
                postcard.withString("file_url", result)
                    .navigation(this)
                finish()
            } else {
                val postcard: Postcard = ARouter.getInstance().build("/user/qr/result")
                postcard.withString("key_content", result)
                    .navigation(this)
                finish()
            }
        }
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
    }
}
