/*
 * Navigates through ARouter to the main page with action "logout", choosing the landscape route by
 * physical screen diagonal.
 */
package com.dorritro.btmobile.lib.widget

import android.content.res.Resources
import com.blankj.utilcode.util.ScreenUtils
import com.alibaba.android.arouter.launcher.ARouter
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * E.g. 1200x1920 px at 240 dpi: about 2264 px diagonal / 240 is about 9.4 inches, so
 * "/app/main/land" is chosen.
 */
val MenuPopupLogoutTip: () -> Unit = {
    // 屏幕对角线不小于7英寸时进入横屏主页
    ARouter.getInstance()
        .build(
            if (
                sqrt(
                    ScreenUtils.getScreenWidth().toDouble().pow(2.0) + ScreenUtils.getScreenHeight().toDouble().pow(2.0)
                ) / Resources.getSystem().displayMetrics.densityDpi >= 7.0
            ) "/app/main/land"
        else "/app/main")
        .withString("action", "logout")
        .navigation()
}
