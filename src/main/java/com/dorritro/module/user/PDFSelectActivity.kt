/*
 * Screen at route /user/pdf/select that sets a guide title and gives its two buttons click
 * handlers, one for PDF selection and one for QR scanning, each built with this activity; initData
 * does nothing.
 */
package com.dorritro.module.user

import com.alibaba.android.arouter.facade.annotation.Route
import user.handlers.PdfSelectClickListener
import user.handlers.ScanQrClickListener
import com.dorritro.btmobile.lib.ktbase.BaseActivity
import com.dorritro.btmobile.ui.DeviceButton

@Route(path = "/user/pdf/select")
class PDFSelectActivity : BaseActivity() {
    companion object {
        const val ZERO = 0
    }


    override fun getLayoutId(): Int = R.layout.activity_pdf_select

    override fun initView() {
        setTitleText(R.string.home_tab_guide)
        findViewById<DeviceButton>(R.id.pdf_select_preview_btn).setOnClickListener(PdfSelectClickListener(this))
        findViewById<DeviceButton>(R.id.pdf_select_qr_btn).setOnClickListener(ScanQrClickListener(this))
    }

    override fun initData() {
    }
}
