/*
 * Works like the register email-sent observer, but for ThirdRegisterActivity: it ignores the
 * response, hides loading, starts the countdown and toasts send_email_tip.
 */
package user.handlers

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.bean.base.Resp
import com.dorritro.module.user.R
import com.dorritro.module.user.ThirdRegisterActivity

class ThirdRegisterEmailSentObserver(private val activity: ThirdRegisterActivity) : Observer<Resp<Any?>> {

    override fun onChanged(t: Resp<Any?>?) {
        activity.run {
            dismissLoading()
            viewModel.startCountdown()
            showToast(getString(R.string.send_email_tip))
        }
    }

}
