/*
 * Shows the email form for resetting a forgotten password. Taps on the captcha button and on the
 * submit button read the form fields, show a loading message and pass the values to
 * ForgetViewModel. Replies come back through three LiveData streams: the send-code result, the
 * reset result and the countdown. Each stream is watched by a helper object built with this
 * fragment. initViews must run only after the view exists, since it looks up every widget with
 * requireView().
 */
package com.dorritro.module.user.fragment

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.dorritro.btmobile.lib.ktbase.BaseFragment
import com.dorritro.btmobile.lib.ktbase.BaseViewModelFragment
import com.dorritro.btmobile.lib.tools.CheckDoubleClick
import com.dorritro.btmobile.ui.widget.MarqueeButton
import com.dorritro.module.user.R
import com.dorritro.module.user.model.ForgetViewModel
import app.user.fragment.listener.ForgetEmailCaptchaObserver
import app.user.fragment.listener.ForgetEmailKeyboardObserver
import app.user.fragment.listener.ForgetEmailResultObserver

class ForgetEmailFragment : BaseViewModelFragment<ForgetViewModel>(), View.OnClickListener {

    override fun getLayoutId() = R.layout.fragment_forget_email

    override fun initViews() {
        showTitleIcon(R.mipmap.ic_title_logo)
        mMenuLay.visibility = View.GONE
        // Clearing focusable and then setting focusable-in-touch-mode leaves the title able to
        // take focus in touch mode, because the second setter turns focusable back on.
        requireView().findViewById<TextView>(R.id.forget_email_title).isFocusable = false
        requireView().findViewById<TextView>(R.id.forget_email_title).isFocusableInTouchMode = true

        toolbarListener = object : BaseFragment.ToolbarListener {
            override fun onToolbarClick() {
                // navigateUp returns false when there is no destination to go back to, for example
                // on the graph's start screen, and then the whole activity is closed.
                if (!NavHostFragment.findNavController(this@ForgetEmailFragment).navigateUp()) {
                    requireActivity().finish()
                }
            }
        }

        requireView().findViewById<EditText>(R.id.forget_email_text).setOnClickListener(this)
        requireView().findViewById<MarqueeButton>(R.id.forget_email_captcha_btn).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.forget_email_btn).setOnClickListener(this)
        // The observers are bound to viewLifecycleOwner, so each one is dropped when the view is
        // destroyed, and a recreated view registers fresh ones.
        viewModel.sendCodeResult.observe(viewLifecycleOwner, ForgetEmailResultObserver(this))
        viewModel.forgetPassResult.observe(viewLifecycleOwner, ForgetEmailKeyboardObserver(this))
        viewModel.countdown.observe(viewLifecycleOwner, ForgetEmailCaptchaObserver(this))
    }

    override fun onFragmentShown() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getViewModelClass() = ForgetViewModel::class.java

    override fun onClick(v: View?){
        when(v){
            // Each branch compares v with a freshly looked-up widget, so only these two views
            // trigger work. A quick second tap returns before any loading is shown.
            requireView().findViewById<MarqueeButton>(R.id.forget_email_captcha_btn) -> { //点击发送验证码
                if(CheckDoubleClick.isDoubleClick()){
                    return
                }
                showLoading(getString(R.string.register_code))
                // The input is trimmed, so an address made only of spaces reaches sendCode as an
                // empty string.
                val account = requireView().findViewById<EditText>(R.id.forget_email_text).text.trim().toString()
                viewModel.sendCode(account)
            }
            requireView().findViewById<Button>(R.id.forget_email_btn) -> { //点击修改密码
                if(CheckDoubleClick.isDoubleClick()){
                    return
                }
                showLoading(getString(R.string.forget_update_password))
                val account = requireView().findViewById<EditText>(R.id.forget_email_text).text.trim().toString()
                val captcha = requireView().findViewById<EditText>(R.id.forget_email_captcha_text).text.trim().toString()
                val password = requireView().findViewById<EditText>(R.id.forget_email_password_text).text.trim().toString()
                val confirm = requireView().findViewById<EditText>(R.id.forget_email_confirm_password_text).text.trim().toString()
                viewModel.forgetPass(account, captcha, password, confirm)
            }
        }
    }

    companion object{
        val INITIAL_STATE = 0
    }

}
