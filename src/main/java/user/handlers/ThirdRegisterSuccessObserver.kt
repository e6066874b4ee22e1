/*
 * Ends the flow on ThirdRegisterActivity. The observer is typed for Resp<ResponseUserInfo?>, but
 * neither the payload nor a null emission changes the path taken.
 */
package user.handlers

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.bean.base.Resp
import com.dorritro.btmobile.lib.bean.response.ResponseUserInfo
import com.dorritro.btmobile.lib.widget.dialog.MsgDialog
import com.dorritro.module.user.R
import com.dorritro.module.user.ThirdRegisterActivity
import com.dorritro.module.user.ResponseRegisterClickListener

/**
 * The response is not inspected. Any emission hides loading and shows a success dialog whose
 * actions go to ResponseRegisterClickListener.
 */
class ThirdRegisterSuccessObserver(private val activity: ThirdRegisterActivity) : Observer<Resp<ResponseUserInfo?>> {

    override fun onChanged(t: Resp<ResponseUserInfo?>?) {
        activity.run {
            dismissLoading()
            // The builder takes the activity as its context, and ResponseRegisterClickListener
            // gets the same activity, so the dialog and its actions stay tied to this screen.
            val builder = MsgDialog.Builder(this)
            builder.setMessage(getString(R.string.tip_registered_successfully))
            builder.imageRes = R.drawable.ic_tip_success_svg
            builder.setListener(ResponseRegisterClickListener(this))
            builder.create().show()
        }
    }
}
