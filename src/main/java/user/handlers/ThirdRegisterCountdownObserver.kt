/*
 * Mirrors the register countdown observer for ThirdRegisterActivity, using that screen's email
 * field and code button IDs. A value of -1 re-enables both views and restores the label; any other
 * value disables both and shows the seconds.
 */
package user.handlers

import android.widget.EditText
import androidx.lifecycle.Observer
import com.dorritro.btmobile.ui.widget.MarqueeButton
import com.dorritro.module.user.R
import com.dorritro.module.user.ThirdRegisterActivity

class ThirdRegisterCountdownObserver(private val activity: ThirdRegisterActivity) : Observer<Int> {
    override fun onChanged(seconds: Int) {
        //秒
        val time = seconds
        if (time == -1) {
            //重置按键
            activity.findViewById<EditText>(R.id.third_register_email_text).isEnabled = true
            activity.findViewById<MarqueeButton>(R.id.third_register_captcha_btn).isEnabled = true
            activity.findViewById<MarqueeButton>(R.id.third_register_captcha_btn).text = activity.getString(R.string.register_code)
        } else {
            //正在发送验证码
            activity.findViewById<EditText>(R.id.third_register_email_text).isEnabled = false
            activity.findViewById<MarqueeButton>(R.id.third_register_captcha_btn).isEnabled = false
            // For example, 42 turns the button text into "42s", and the label comes back only when
            // -1 arrives.
            activity.findViewById<MarqueeButton>(R.id.third_register_captcha_btn).text = "${seconds}s"
        }
    }
}
