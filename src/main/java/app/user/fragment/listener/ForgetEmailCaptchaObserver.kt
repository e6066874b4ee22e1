/*
 * Turns each integer it receives into the state of the email field and the captcha button. A value
 * of -1 re-enables both and restores the register_code label. Any other value locks both and shows
 * the number as seconds.
 */
package app.user.fragment.listener

import android.widget.EditText
import androidx.lifecycle.Observer
import com.dorritro.btmobile.ui.widget.MarqueeButton
import com.dorritro.module.user.R
import com.dorritro.module.user.fragment.ForgetEmailFragment

class ForgetEmailCaptchaObserver(private val fragment: ForgetEmailFragment) : Observer<Int> {

    override fun onChanged(it: Int) {
        // Both views are looked up again on every change, so requireView throws if a value arrives
        // after the view is gone.
        val forgetEmailText = fragment.requireView().findViewById<EditText>(R.id.forget_email_text)
        val forgetEmailCaptchaBtn = fragment.requireView().findViewById<MarqueeButton>(R.id.forget_email_captcha_btn)
        // -1 is the only value that unlocks the inputs; for example, 45 shows "45s" with both
        // views disabled.
        if (it == -1) {
            forgetEmailText.isEnabled = true
            forgetEmailCaptchaBtn.isEnabled = true
            forgetEmailCaptchaBtn.text = fragment.getString((R.string.register_code))
        } else {
            forgetEmailText.isEnabled = false
            forgetEmailCaptchaBtn.isEnabled = false
            forgetEmailCaptchaBtn.text = "${it}s"
        }
    }

}
