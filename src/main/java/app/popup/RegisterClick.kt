/*
 * On click, asks ARouter to open the "/user/register" route from the given Context and then
 * dismisses the popup that owns this listener.
 */
package app.popup

import android.content.Context
import android.view.View
import android.widget.PopupWindow

import com.alibaba.android.arouter.launcher.ARouter

/**
 * 点击事件 - 注册
 */
class RegisterClick(private val context: Context, private val popup: PopupWindow): View.OnClickListener {

    override fun onClick(v: View?) {
        ARouter.getInstance().build("/user/register").navigation(context)
        popup.dismiss()
    }
}
