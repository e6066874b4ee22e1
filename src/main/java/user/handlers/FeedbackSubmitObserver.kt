/*
 * Handles a finished feedback submission by dismissing the loading indicator, clearing the content
 * field and showing a thank-you toast. The value itself is not read.
 */
package user.handlers

import android.widget.EditText
import androidx.lifecycle.Observer
import com.dorritro.module.user.FeedbackActivity
import com.dorritro.module.user.R

/**
 * 反馈提交结果数据监听器
 */
class FeedbackSubmitObserver(private val activity: FeedbackActivity) : Observer<Any> {
    override fun onChanged(t: Any?) {
        activity.dismissLoading()
        activity.findViewById<EditText>(R.id.feedback_content_edit).text.clear()
        activity.showToast(R.string.message_thanks)
    }
}
