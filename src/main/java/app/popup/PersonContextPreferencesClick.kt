/*
 * On click, opens the "/setting/person" route from any Context with the string extra "Tab" set to
 * "Preferences", so that screen can choose its starting tab, then dismisses the popup.
 */
package app.popup

import android.content.Context
import android.view.View
import android.widget.PopupWindow

import com.alibaba.android.arouter.launcher.ARouter

class PersonContextPreferencesClick(private val context: Context, private val popup: PopupWindow) : View.OnClickListener {
    override fun onClick(v: View?) {
        ARouter.getInstance().build("/setting/person")
                .withString("Tab", "Preferences")
                .navigation(context)
        popup.dismiss()
    }
}
