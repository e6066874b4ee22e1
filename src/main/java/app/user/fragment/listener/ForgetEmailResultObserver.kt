/*
 * On any response, dismisses progress, calls the view model's updateTime and shows a MsgDialog
 * with the send_email_tip message and a success icon.
 */
package app.user.fragment.listener

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.bean.base.Resp
import com.dorritro.btmobile.lib.widget.dialog.MsgDialog
import com.dorritro.module.user.R
import com.dorritro.module.user.fragment.ForgetEmailFragment

class ForgetEmailResultObserver(private val fragment: ForgetEmailFragment) : Observer<Resp<Any?>> {

    override fun onChanged(it: Resp<Any?>) {
        fragment.dismissProgress()
        // The response content is never inspected, so every emission takes this path.
        fragment.viewModel.updateTime()
        val builder = MsgDialog.Builder(fragment.requireContext())
        builder.setMessage(fragment.getString(R.string.send_email_tip))
        builder.imageRes = R.drawable.ic_tip_success_svg
        builder.create().show()
    }

}
