/*
 * Handles the send-code tap on UpdatePasswordActivity. Quick repeated taps are dropped. A
 * logged-in user gets a loading indicator and a code request for the stored username; anyone else
 * sees a login tip.
 */
package user.handlers

import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.tools.CheckDoubleClick
import com.dorritro.lms.sdk.LMS
import com.dorritro.module.user.R
import com.dorritro.module.user.UpdatePasswordActivity

class UpdatePasswordSendCodeClickListener(private val activity: UpdatePasswordActivity) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        activity.run {
            if (CheckDoubleClick.isDoubleClick()) {
                return
            }
            if (LMS.getInstance().isLogin) {
                showLoading("")
                // SPUtils falls back to an empty string, so with no stored username an empty name
                // is sent.
                viewModel.sendCode(SPUtils.getInstance().getString("username", ""), 2)
            } else {
                showLoginTip(getString(R.string.http_code401))
            }
        }
    }
}
