/*
 * On click, opens the "/setting/person" route from the given activity, passing "Tab" =
 * "Preferences" as a string extra so the target can select that tab, then dismisses the popup.
 */
package app.popup

import android.app.Activity
import android.view.View
import android.widget.PopupWindow

import com.alibaba.android.arouter.launcher.ARouter

/**
 * 点击事件 - 偏好设置
 */
class PersonPreferencesClick(private val activity: Activity, private val popup: PopupWindow) : View.OnClickListener {
    override fun onClick(v: View?) {
        ARouter.getInstance().build("/setting/person")
            .withString("Tab", "Preferences")
            .navigation(activity)
        popup.dismiss()
    }
}
