/*
 * Observes the feedback submission result; each emitted value dismisses the loading indicator,
 * clears the feedback input and shows a thank-you toast.
 */
package app.message.ui

import android.widget.EditText
import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.bean.base.Resp
import com.dorritro.module.user.R
import com.dorritro.module.user.land.MessageActivity

class FeedbackResultObserver(val activity:MessageActivity) : Observer<Any> {

    override fun onChanged(t: Any?) {
        val resp = t as Resp<*>?
        activity.dismissLoading()
        activity.findViewById<EditText>(R.id.et_feedback).text.clear()
        activity.showToast(activity.getString(R.string.message_thanks))
    }
}
