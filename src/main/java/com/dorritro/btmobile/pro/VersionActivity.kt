package com.dorritro.btmobile.pro

import android.content.Intent
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.dorritro.btmobile.lib.ktbase.BaseActivity
import com.dorritro.lms.sdk.UrlConstant
import java.util.Calendar

@Route(path = "/app/version")
class VersionActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_version

    override fun initView() {
        setTitleText(getString(R.string.setting_version))
        val info = packageManager.getPackageInfo(packageName, 0)

        val versionName = info.versionName
        val productFlavor = "prod"

        // productFlavor is the literal prod, so the first branch is taken: a versionName of 1.2.0
        // gives 1.2.0.221227.
        val varValue = if (TextUtils.equals(productFlavor, "prod")) {
            versionName + ".221227"
        } else {
            versionName + ".221227_prod"
        }

        findViewById<TextView>(R.id.version_code_text).text = getString(R.string.version_code, varValue)

        // The range starts at 2020 and ends at the device's current year, read each time the view
        // is built.
        val year = Calendar.getInstance()[Calendar.YEAR]
        findViewById<TextView>(R.id.version_year_txt).text =
            getString(R.string.version_year, "2020-$year")
        findViewById<TextView>(R.id.version_statement_private_txt).setOnClickListener {
            startActivity(Intent(this, PolicyActivity::class.java).putExtra("key_theme_type", 1))
        }
        findViewById<TextView>(R.id.version_statement_policy_txt).setOnClickListener {
            startActivity(Intent(this, PolicyActivity::class.java).putExtra("key_theme_type", 2))
        }
        findViewById<TextView>(R.id.version_statement_copyright_txt).setOnClickListener {
            startActivity(Intent(this, PolicyActivity::class.java).putExtra("key_theme_type", 3))
        }
        findViewById<ImageView>(R.id.setting_version_img).setOnClickListener { }
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so base_host is set to BASE_URL each time this screen comes
        // back to the foreground.
        SPUtils.getInstance().put("base_host", UrlConstant.BASE_URL)
    }

}
