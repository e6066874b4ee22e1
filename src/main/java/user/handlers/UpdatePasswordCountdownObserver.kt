/*
 * Drives the captcha button on UpdatePasswordActivity from a countdown value. A value of -1
 * enables it and restores the register_code label; any other value disables it and shows the
 * seconds, for example "15s" for 15.
 */
package user.handlers

import androidx.lifecycle.Observer
import com.dorritro.btmobile.ui.widget.MarqueeButton
import com.dorritro.module.user.R
import com.dorritro.module.user.UpdatePasswordActivity

class UpdatePasswordCountdownObserver(private val activity: UpdatePasswordActivity) : Observer<Int> {
    override fun onChanged(seconds: Int) {
        //秒
        val time = seconds
        // Unlike the register observers, this one toggles no text field; only the button changes.
        if (time == -1) {
            //重置按键
            activity.findViewById<MarqueeButton>(R.id.update_captcha_btn).isEnabled = true
            activity.findViewById<MarqueeButton>(R.id.update_captcha_btn).text = activity.getString(R.string.register_code)
        } else {
            //正在发送验证码
            activity.findViewById<MarqueeButton>(R.id.update_captcha_btn).isEnabled = false
            activity.findViewById<MarqueeButton>(R.id.update_captcha_btn).text = "${seconds}s"
        }
    }
}
