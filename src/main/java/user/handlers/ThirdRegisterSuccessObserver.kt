package user.handlers

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.bean.base.Resp
import com.dorritro.btmobile.lib.widget.dialog.MsgDialog
import com.dorritro.module.user.R
import com.dorritro.module.user.ThirdRegisterActivity
import com.dorritro.module.user.ThirdRegisterResponseListener

/**
 * The response is not inspected. Any emission hides loading and shows a success dialog whose
 * actions go to ThirdRegisterResponseListener.
 */
class ThirdRegisterSuccessObserver(private val activity: ThirdRegisterActivity) : Observer<Resp<Any?>> {

    override fun onChanged(t: Resp<Any?>?) {
        activity.run {
            dismissLoading()
            val builder = MsgDialog.Builder(this)
            builder.setMessage(getString(R.string.tip_registered_successfully))
            builder.imageResId = R.drawable.ic_tip_success_svg
            builder.setListener(ThirdRegisterResponseListener(this))
            builder.create().show()
        }
    }
}
