/*
 * Validates the change-password form and, if every check passes, hands the new password and code
 * back through the activity result, then finishes. The checks run in a fixed order, and only the
 * first failure's toast is shown.
 */
package user.handlers

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.dorritro.lms.sdk.LMS
import com.dorritro.lms.sdk.encryption.Encryption
import com.dorritro.module.user.R
import com.dorritro.module.user.UpdatePasswordActivity

class UpdatePasswordSubmitClickListener(private val activity: UpdatePasswordActivity) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        activity.run {
            val oldPass = findViewById<EditText>(R.id.update_old_password_text).text.toString()
            val newPass = findViewById<EditText>(R.id.update_new_password_text).text.toString()
            val confirmNewPass = findViewById<EditText>(R.id.update_confirm_password_text).text.toString()
            val code = findViewById<EditText>(R.id.update_captcha_text).text.toString()

            // Only the three password fields are tested for emptiness here; an empty code is
            // caught later by the length check.
            if (TextUtils.isEmpty(oldPass) || TextUtils.isEmpty(newPass) || TextUtils.isEmpty(
                    confirmNewPass
                )
            ) {
                showToast(R.string.ui_fill_in_the_complete)
            } else {
                // The typed old password is encoded with Encryption.encodeKey and compared with
                // LMS.getInstance().loginPass. A mismatch stops here, before the new password is
                // examined.
                if (!TextUtils.equals(Encryption.encodeKey(oldPass), LMS.getInstance().loginPass)) {
                    showToast(R.string.tip_change_password_error)
                } else if (!viewModel.isPasswordValid(newPass)) {
                    showToast(R.string.lms_login_password_error_tip)
                } else if (!TextUtils.equals(newPass, confirmNewPass)) {
                    showToast(R.string.tip_password_inconsistency)
                } else if (TextUtils.equals(newPass, oldPass)) {
                    showToast(R.string.ui_same_as_old_noes)
                } else if (code.length != 4) {
                    showToast(R.string.register_code_empty)
                } else {
                    val intent = Intent()
                    intent.putExtra("pass", newPass)
                    intent.putExtra("code", code)
                    // Whatever reads this result must look for result code 200 and the "pass" and
                    // "code" extras set above.
                    setResult(200, intent)
                    finish()
                }
            }
        }
    }
}
