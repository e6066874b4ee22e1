/*
 * On click, finishes the fragment's host activity, which closes every fragment it holds rather
 * than popping one.
 */
package app.user.fragment.listener

import android.view.View
import com.dorritro.module.user.fragment.ForgetResultFragment

class ForgetResultCloseListener(private val fragment: ForgetResultFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.requireActivity().finish()
    }

}
