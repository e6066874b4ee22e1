/*
 * Handles a send-code response for UpdatePasswordActivity without reading it. It unlocks the
 * captcha input, hides loading, starts the view model countdown and toasts send_email_tip.
 */
package user.handlers

import android.widget.EditText
import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.bean.base.Resp
import com.dorritro.module.user.R
import com.dorritro.module.user.UpdatePasswordActivity

class UpdatePasswordEmailSentObserver(private val activity: UpdatePasswordActivity) : Observer<Resp<Any?>> {

    override fun onChanged(t: Resp<Any?>?) {
        activity.run {
            findViewById<EditText>(R.id.update_captcha_text).isEnabled = true
            dismissLoading()
            viewModel.startCountdown()
            showToast(R.string.send_email_tip)
        }
    }

}
