/*
 * After a save response, stores the fragment's name under the nickname preference, dismisses
 * progress, disables the inputs and shows the save-success message.
 */
package app.user.fragment.listener

import androidx.lifecycle.Observer
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.bean.base.Resp
import com.dorritro.module.user.R
import com.dorritro.module.user.fragment.PersonUserFragment

class PersonUserNicknameObserver(private val fragment: PersonUserFragment) : Observer<Resp<Any>> {

    override fun onChanged(t: Resp<Any>) {
        // The false flag makes SPUtils apply the write instead of committing it synchronously.
        SPUtils.getInstance().put("nickname", fragment.name, false)
        fragment.dismissProgress()
        fragment.disableInputs()
        fragment.showSuccessMsg(fragment.getString(R.string.tip_save_success))
    }

}
