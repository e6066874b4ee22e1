/*
 * Splash screen that waits for a countdown view and then picks the next page. onCreate locks
 * orientation by screen diagonal, wires the skip view and starts the countdown. When the countdown
 * finishes, navigateNext routes to the clause page until the hasShowClause flag is set. After that
 * it routes to the main page for a logged-in user, or to the home page, and then finishes itself.
 * A one-count latch limits that routing to a single run, and the back key is ignored while
 * waiting.
 */
package com.dorritro.btmobile.pro

import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ScreenUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.common.UserInfoManager
import com.dorritro.btmobile.ui.widget.CountDownView
import app.ui.activity.listener.AdSkipClickListener
import java.util.concurrent.CountDownLatch
import kotlin.math.sqrt

/**
 * 描述　:开屏广告页，本页面其实是欢迎页
 */
@Route(path = "/app/ad")
class ADActivity : AppCompatActivity() {

    companion object {
        const val defaultCode = 0
    }

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Used as a one-shot flag: navigateNext acts only while its count is still 1.
     */
    private val startLatch = CountDownLatch(1)

    fun navigateNext() {
        // Guards against routing twice if this method is reached more than once; a second call
        // sees count 0 and does nothing.
        if (startLatch.count == 1L) {
            startLatch.countDown()
            if (SPUtils.getInstance().getBoolean("hasShowClause", false)) {
                if (UserInfoManager.getInstance().isLoggedIn()) {
                    ARouter.getInstance().build(if (isLandscapeApp()) "/app/main/land" else "/app/main").navigation(this)
                } else {
                    ARouter.getInstance().build("/app/home").navigation(this)
                }
            } else {
                ARouter.getInstance().build("/app/clause").navigation(this)
            }
            // Finishing removes the splash from the back stack, so pressing back on the next page
            // does not return here.
            finish()
        }
    }

    /**
     * 屏幕对角线不小于 7 英寸时使用横屏页面
     */
    private fun isLandscapeApp(): Boolean {
        // Diagonal in pixels divided by dots per inch gives inches: 1080x1920 at 480 dpi is about
        // 2203 / 480 ≈ 4.6, so portrait; 1600x2560 at 320 dpi is about 3019 / 320 ≈ 9.4, so
        // landscape.
        val screenSize = sqrt(Math.pow(ScreenUtils.getScreenWidth().toDouble(), 2.0) + Math.
        pow(ScreenUtils.getScreenHeight().toDouble(), 2.0)) / (Resources.getSystem().displayMetrics.densityDpi)
        return screenSize >= 7.0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = if (isLandscapeApp()) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        setContentView(R.layout.activity_ad)

        //广告跳过按钮
        findViewById<CountDownView>(R.id.ad_count_skip).setOnClickListener(AdSkipClickListener(this))
        findViewById<CountDownView>(R.id.ad_count_skip).setOnCountDownListener(object : CountDownView.OnCountDownListener {
            override fun onCountDownFinish() {
                navigateNext()
            }
        })
        findViewById<CountDownView>(R.id.ad_count_skip).startCountDown()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null clears every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onStart() {
        super.onStart()

        window.navigationBarColor = ContextCompat.getColor(this, R.color.colorPrimary)
    }

    /**
     * Not calling super means the back key does nothing on this screen.
     */
    override fun onBackPressed() {
    }
}
