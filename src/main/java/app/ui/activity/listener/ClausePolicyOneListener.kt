/*
 * Opens the policy screen through the "/app/policy" route with key_theme_type set to 1, starting
 * from the terms screen.
 */
package app.ui.activity.listener

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.pro.ClauseActivity

/**
 * 点击打开协议页面, 类型 1.
 */
class ClausePolicyOneListener(val activity: ClauseActivity) : View.OnClickListener {

    override fun onClick(p0: View?) {
        ARouter.getInstance().build("/app/policy").withInt("key_theme_type", 1).navigation(activity)
    }

}
