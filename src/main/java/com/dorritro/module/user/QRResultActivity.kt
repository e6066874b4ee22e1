/*
 * Shows the scanned text from the key_content extra, or an empty string when that extra is absent.
 * On screens of 7 inches or more it hides both toolbar back icons, then shows a share icon whose
 * click handler is built with this activity.
 */
package com.dorritro.module.user

import android.content.res.Resources
import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import user.handlers.ShareTextClickListener
import com.dorritro.btmobile.lib.ktbase.BaseActivity

@Route(path = "/user/qr/result")
class QRResultActivity : BaseActivity() {
    companion object {
        const val ZERO = 0
    }


    override fun getLayoutId(): Int = R.layout.activity_qr_result

    override fun initView() {
        setTitleText(R.string.scan_result)
        if (intent.hasExtra("key_content")) {
            findViewById<TextView>(R.id.qr_result_text).text = intent.getStringExtra("key_content")
        } else {
            findViewById<TextView>(R.id.qr_result_text).text = ""
        }

        val screenWidth = ScreenUtils.getScreenWidth()
        val screenHeight = ScreenUtils.getScreenHeight()
        val densityDpi = Resources.getSystem().displayMetrics.densityDpi
        val d = 2.0
        // 屏幕对角线英寸数
        val deviceSizeInch: Double =
            Math.sqrt(Math.pow(screenHeight.toDouble(), d) + Math.pow(screenWidth.toDouble(), d)) / densityDpi

        if (deviceSizeInch >= 7) {
            leftIcon!!.visibility = View.GONE
            toolbarIcon!!.visibility = View.GONE
        }

        // The !! calls require the base class's toolbar views to exist once the layout is set.
        shareIcon!!.visibility = View.VISIBLE
        shareIcon!!.setImageResource(R.drawable.ic_qr_share_svg)

        shareIcon!!.setOnClickListener(ShareTextClickListener(this))
    }

    override fun initData() {
    }
}
