/*
 * Shows the forget_result layout with the title logo and no menu, sets up the toolbar to go back
 * or close the activity, and gives its one button a click helper built with this fragment.
 */
package com.dorritro.module.user.fragment

import android.view.View
import android.widget.Button
import androidx.navigation.fragment.NavHostFragment
import com.dorritro.btmobile.lib.ktbase.BaseFragment
import com.dorritro.module.user.R
import app.user.fragment.listener.ForgetResultCloseListener

class ForgetResultFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_forget_result

    override fun initViews() {
        showTitleIcon(R.mipmap.ic_title_logo)
        mMenuLay.visibility = View.GONE
        toolbarListener = object : BaseFragment.ToolbarListener {
            override fun onToolbarClick() {
                // When navigateUp finds nothing to pop, the activity is finished so the user is
                // not left on this screen.
                if (!NavHostFragment.findNavController(this@ForgetResultFragment).navigateUp()) {
                    requireActivity().finish()
                }
            }
        }

        requireView().findViewById<Button>(R.id.forget_password_btn).setOnClickListener(ForgetResultCloseListener(this))
    }

    override fun onFragmentShown() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object{
        val INITIAL_STATE = 0
    }

}
