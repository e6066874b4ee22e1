/*
 * Validates and submits feedback: repeated taps are ignored, the user must be logged in and the
 * content must not be empty. Only then does it show loading and call the view model's feedback
 * with the email and content.
 */
package user.handlers

import android.view.View
import android.widget.EditText
import app.helpers.DensityCalculator
import com.dorritro.btmobile.lib.common.UserInfoManager
import com.dorritro.btmobile.lib.tools.CheckDoubleClick
import com.dorritro.module.user.FeedbackActivity
import com.dorritro.module.user.R

/**
 * 提交反馈按钮监听器
 */
class SubmitFeedbackClickListener(private val activity: FeedbackActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (CheckDoubleClick.isDoubleClick()) {
            return
        }

        // A user who is not logged in gets the 401 login prompt, and nothing is read or sent.
        if (!UserInfoManager.getInstance().isLoggedIn()) {
            activity.showLoginTip(activity.getString(R.string.http_code401))
            return
        }

        val email = DensityCalculator.editTextString(
            activity.findViewById<EditText>(R.id.feedback_email_edit),
            "feedback_email_edit.text"
        )

        val content = DensityCalculator.editTextString(
            activity.findViewById<EditText>(R.id.feedback_content_edit),
            "feedback_content_edit.text"
        )
        // Only the content is required; an empty email is still submitted.
        if (content.isEmpty()) {
            activity.showToast(activity.getString(R.string.ui_fill_in_the_complete))
            return
        }

        // The loading shown here is dismissed by FeedbackSubmitObserver when the result arrives.
        activity.showLoading("")
        activity.viewModel.feedback(email, content)
    }
}
