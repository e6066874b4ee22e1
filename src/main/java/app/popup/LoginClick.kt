/*
 * On click, asks ARouter to open the "/user/login" route from the given activity and then
 * dismisses the popup that owns this listener.
 */
package app.popup

import android.app.Activity
import android.view.View
import android.widget.PopupWindow

import com.alibaba.android.arouter.launcher.ARouter

/**
 * 点击事件 - 登录
 */
class LoginClick(private val activity: Activity, private val popup: PopupWindow) : View.OnClickListener {
    override fun onClick(v: View?) {
        ARouter.getInstance().build("/user/login").navigation(activity)
        popup.dismiss()
    }
}
