/*
 * Handles agreeing to the terms. A logged-in user goes to one of two main routes chosen by screen
 * size, and anyone else goes to the home route. In both cases the hasShowClause flag is saved and
 * the terms screen closes.
 */
package app.ui.activity.listener

import android.content.res.Resources
import android.view.View
import com.blankj.utilcode.util.ScreenUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.common.UserInfoManager
import com.dorritro.btmobile.pro.ClauseActivity

/**
 * 点击同意并使用.
 */
class ClauseAgreeListener(val activity: ClauseActivity) : View.OnClickListener {

    override fun onClick(p0: View?) {
        if (UserInfoManager.getInstance().isLoggedIn()) {
            val width = ScreenUtils.getScreenWidth()
            val height = ScreenUtils.getScreenHeight()
            val densityDpi = Resources.getSystem().displayMetrics.densityDpi
            val power = 2.0
            // 屏幕对角线尺寸 (英寸)
            val inch = Math.sqrt(Math.pow(height.toDouble(), power) + Math.pow(width.toDouble(), power)) / densityDpi
            val uri = if (inch >= 7.0) {
                "/app/main/land"
            } else {
                "/app/main"
            }
            ARouter.getInstance().build(uri).navigation(activity)
        } else {
            ARouter.getInstance().build("/app/home").navigation(activity)
        }
        SPUtils.getInstance().put("hasShowClause", true)
        activity.finish()
    }

}
