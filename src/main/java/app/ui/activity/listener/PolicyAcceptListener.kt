/*
 * Sets result code 200 before finishing, so the caller can tell this apart from a plain close,
 * which sets no result.
 */
package app.ui.activity.listener

import android.view.View
import com.dorritro.btmobile.pro.PolicyActivity

/**
 * 点击同意.
 */
class PolicyAcceptListener(val activity: PolicyActivity) : View.OnClickListener {

    override fun onClick(p0: View?) {
        activity.setResult(200)
        activity.finish()
    }

}
