/*
 * Closes the terms screen on tap, without saving the hasShowClause flag.
 */
package app.ui.activity.listener

import android.view.View
import com.dorritro.btmobile.pro.ClauseActivity

/**
 * 点击退出按钮.
 */
class ClauseExitListener(val activity: ClauseActivity) : View.OnClickListener {

    override fun onClick(p0: View?) {
        activity.finish()
    }

}
