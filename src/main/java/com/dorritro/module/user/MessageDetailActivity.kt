/*
 * Shows one message passed in the intent and, when its state extra is 0, asks the view model to
 * mark it read. Network error messages are shown as a toast only for the ask-question request and
 * are logged for every request.
 */
package com.dorritro.module.user

import android.os.Parcelable
import com.alibaba.android.arouter.facade.annotation.Route
import android.util.Log

import com.dorritro.btmobile.lib.bean.response.ResponseMessage
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity
import com.dorritro.btmobile.lib.widget.ToastTools
import com.dorritro.module.user.model.MessageViewModel

import kotlinx.android.synthetic.main.activity_message_detail.*

@Route(path = "/setting/message/detail")
class MessageDetailActivity : BaseViewModelActivity<MessageViewModel>() {

    lateinit var data: ResponseMessage
    var states: Int = -1
    override fun getViewModelClass(): Class<MessageViewModel> {
        return MessageViewModel::class.java
    }

    override fun getLayoutId(): Int = R.layout.activity_message_detail

    override fun initView() {
        setTitleText(R.string.message_msg)
        // The !! and the cast throw if "key_data" is absent or holds a different Parcelable type.
        data = intent.getParcelableExtra<Parcelable>("key_data")!! as ResponseMessage
        // A missing "key_states" extra yields -1, which skips the mark-read call.
        states = intent.getIntExtra("key_states", -1)
        message_detail_theme.text = data.headline
        message_detail_message.text = data.contents
        if (states == 0) {
            viewModel.markMessageRead(data.id.toString())
        }
    }

    override fun initData() {

    }

    override fun showMsgDialog(text: String, requestUrl: String) {
        // Only failures from the ask-question endpoint reach the user as a toast.
        if (requestUrl.contains("api/client/askQuestion")) {
            ToastTools.showToast(this, text)
        }
        Log.w("123","http error: "+text)
    }
}
