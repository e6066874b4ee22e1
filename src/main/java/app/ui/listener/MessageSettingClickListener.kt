/*
 * On click, uses ARouter to open the route at the message settings path, passing the host activity
 * as navigation context.
 */
package app.ui.listener

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.lib.ktbase.BaseActivity

/**
 * 跳转到消息页面.
 */
class MessageSettingClickListener(private val host: BaseActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        ARouter.getInstance().build("/setting/message/land").navigation(host)
    }
}
