/*
 * Feedback screen that needs a logged-in user. It prefills the email field from the stored
 * username and enables the submit and clear buttons only while the content field has text. Button
 * clicks are handled by listener objects that receive this activity, and the view model's submit
 * result is observed through FeedbackSubmitObserver.
 */
package com.dorritro.module.user

import android.text.Editable
import com.alibaba.android.arouter.facade.annotation.Route
import android.text.TextWatcher

import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.common.UserInfoManager
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity
import com.dorritro.btmobile.lib.tools.InputTextFilterTool
import com.dorritro.module.user.model.MessageViewModel

import kotlinx.android.synthetic.main.activity_feedback.*

import user.handlers.ClearFeedbackClickListener
import user.handlers.FeedbackSubmitObserver
import user.handlers.SubmitFeedbackClickListener

/**
 * 功能描述:用户反馈
 */
@Route(path = "/setting/feedback")
class FeedbackActivity : BaseViewModelActivity<MessageViewModel>() {
    override fun getViewModelClass(): Class<MessageViewModel> = MessageViewModel::class.java

    override fun getLayoutId(): Int = R.layout.activity_feedback

    override fun initView() {
        setTitleText(R.string.setting_feedback)
        // When no user is logged in, the screen shows the 401 message and returns early, so no
        // listeners, observer or input filter are attached.
        if (!UserInfoManager.getInstance().isLoggedIn()) {
            showErrorMsg(getString(R.string.http_code401))
            return
        }
        feedback_email_edit.run { setText(SPUtils.getInstance().getString("username", "")) }

        feedback_submit.setOnClickListener(SubmitFeedbackClickListener(this))
        feedback_cancel.setOnClickListener(ClearFeedbackClickListener(this))

        // Both buttons start disabled and are re-enabled by the text watcher once the content is
        // non-empty.
        feedback_submit.isEnabled = false
        feedback_cancel.isEnabled = false
        viewModel.submitResult.observe(this, FeedbackSubmitObserver(this))
        feedback_content_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Both buttons track the same rule, so clearing the text disables submit and clear
                // together.
                if (s != null) {
                    feedback_submit.isEnabled = s.isNotEmpty()
                    feedback_cancel.isEnabled = s.isNotEmpty()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Appending to the existing filters keeps any filters already set on the field, such as a
        // length limit from the layout.
        feedback_content_edit.filters = feedback_content_edit.filters.plus(InputTextFilterTool().mInputFilter)
    }

    override fun initData() {

    }

    companion object {
        const val defaultCode = 0
    }

}
