/*
 * Closes the policy screen without setting a result, so the caller receives the default canceled
 * result.
 */
package app.ui.activity.listener

import android.view.View
import com.dorritro.btmobile.pro.PolicyActivity

/**
 * 点击关闭.
 */
class PolicyCloseListener(val activity: PolicyActivity) : View.OnClickListener {

    override fun onClick(p0: View?) {
        activity.finish()
    }

}
