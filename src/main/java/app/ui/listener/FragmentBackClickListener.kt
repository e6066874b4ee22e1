/*
 * Back-button click handler for fragments that uses the fragment's toolbar listener if one is set,
 * and otherwise finishes the attached activity; requireActivity throws if the fragment is
 * detached.
 */
package app.ui.listener

import android.view.View
import com.dorritro.btmobile.lib.ktbase.BaseFragment

/**
 * 返回布局上返回按钮的点击监听的具体实现.
 */
class FragmentBackClickListener(private val host: BaseFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        val listener = host.toolbarListener
        if (listener == null) {
            host.requireActivity().finish()
        } else {
            listener.onToolbarClick()
        }
    }
}
