/*
 * On click, asks ARouter to open the "/setting/person" route from any Context, with no extras, and
 * then dismisses the popup that owns this listener.
 */
package app.popup

import android.content.Context
import android.view.View
import android.widget.PopupWindow

import com.alibaba.android.arouter.launcher.ARouter

class PersonContextClick(private val context: Context, private val popup: PopupWindow) : View.OnClickListener {
    override fun onClick(v: View?) {
        ARouter.getInstance().build("/setting/person")
                .navigation(context)
        popup.dismiss()
    }
}
