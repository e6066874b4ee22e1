/*
 * On any response, hides the progress indicator and the soft keyboard, then posts a
 * ForgetEmailBackRunnable on the fragment's handler so the navigation runs 300 ms later.
 */
package app.user.fragment.listener

import androidx.lifecycle.Observer
import com.blankj.utilcode.util.KeyboardUtils
import com.dorritro.btmobile.lib.bean.base.Resp
import com.dorritro.module.user.fragment.ForgetEmailFragment

class ForgetEmailKeyboardObserver(private val fragment: ForgetEmailFragment) : Observer<Resp<Any?>> {

    override fun onChanged(t: Resp<Any?>) {
        fragment.dismissProgress()
        KeyboardUtils.hideSoftInput(fragment.requireActivity())
        fragment.handler.postDelayed(ForgetEmailBackRunnable(fragment), 300)
    }

}
