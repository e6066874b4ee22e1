/*
 * Routes from the splash screen to "/app/ad", then finishes the splash so that back does not
 * return to it.
 */
package app.ui.activity.listener

import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.pro.SplashActivity

/**
 * 跳转 AD 界面.
 */
internal class SplashAdRunnable(val activity: SplashActivity) : Runnable {

    override fun run() {
        ARouter.getInstance().build("/app/ad").navigation(activity)
        activity.finish()
    }

}
