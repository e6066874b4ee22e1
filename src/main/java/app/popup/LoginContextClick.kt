/*
 * On click, asks ARouter to open the "/user/login" route from any Context rather than an Activity,
 * then dismisses the popup that owns this listener.
 */
package app.popup

import android.content.Context
import android.view.View
import android.widget.PopupWindow

import com.alibaba.android.arouter.launcher.ARouter

/**
 * 点击事件 - 登录
 */
class LoginContextClick(private val context: Context, private val popup: PopupWindow) : View.OnClickListener {
    override fun onClick(v: View?) {
        ARouter.getInstance().build("/user/login").navigation(context)
        popup.dismiss()
    }
}
