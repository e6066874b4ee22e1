/*
 * On click, asks ARouter to open the "/setting/message" route from the given activity and then
 * dismisses the popup that owns this listener.
 */
package app.popup

import android.app.Activity
import android.view.View
import android.widget.PopupWindow

import com.alibaba.android.arouter.launcher.ARouter

/**
 * 点击事件 - 消息中心
 */
class MessageClick(private val activity: Activity, private val popup: PopupWindow): View.OnClickListener {

    override fun onClick(v: View?) {
        ARouter.getInstance().build("/setting/message").navigation(activity)
        popup.dismiss()
    }
}
