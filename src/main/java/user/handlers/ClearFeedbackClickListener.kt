/*
 * Empties the feedback content field when clicked and leaves the email field as it is.
 */
package user.handlers

import android.view.View
import android.widget.EditText
import com.dorritro.module.user.FeedbackActivity
import com.dorritro.module.user.R

/**
 * 清空反馈事件监听器
 */
class ClearFeedbackClickListener(private val activity: FeedbackActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.findViewById<EditText>(R.id.feedback_content_edit).setText("")
    }
}
