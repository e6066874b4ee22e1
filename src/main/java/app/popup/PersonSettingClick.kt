/*
 * On click, opens the "/setting/person" route from the given activity without the "Tab" extra that
 * PersonPreferencesClick adds, then dismisses the popup.
 */
package app.popup

import android.app.Activity
import android.view.View
import android.widget.PopupWindow

import com.alibaba.android.arouter.launcher.ARouter

/**
 * 点击事件 - 个人设置
 */
class PersonSettingClick(private val activity: Activity, private val popup: PopupWindow): View.OnClickListener {

    override fun onClick(v: View?) {
        ARouter.getInstance().build("/setting/person")
            .navigation(activity)
        popup.dismiss()
    }
}
