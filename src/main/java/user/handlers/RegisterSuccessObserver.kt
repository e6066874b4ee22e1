/*
 * Handles a registration response on RegisterActivity without checking its contents. Any emission
 * hides loading and opens a MsgDialog with the success message and icon.
 */
package user.handlers

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.bean.base.Resp
import com.dorritro.btmobile.lib.widget.dialog.MsgDialog
import com.dorritro.module.user.R
import com.dorritro.module.user.RegisterActivity
import com.dorritro.module.user.RegisterResponseListener

class RegisterSuccessObserver(private val activity: RegisterActivity) : Observer<Resp<Any?>> {

    override fun onChanged(t: Resp<Any?>) {
        activity.run {
            dismissLoading()
            val builder = MsgDialog.Builder(this)
            builder.setMessage(getString(R.string.tip_registered_successfully))
            builder.imageRes = R.drawable.ic_tip_success_svg
            // The dialog's actions go to RegisterResponseListener, which is given this activity.
            builder.setListener(RegisterResponseListener(this))
            builder.create().show()
        }
    }
}
