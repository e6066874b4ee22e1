/*
 * Hosts a screen with four panes chosen by a radio group: a paged message list, an email feedback
 * form, a pane with social-link buttons, and a phone pane, with one pane visible at a time.
 * initView wires the click and check listeners, the adapter and the observers on the view model's
 * LiveData, and initData attaches the refresh header and footer and makes the first getMessageList
 * request. Refresh and load-more events, list results and feedback results are handed to listener
 * and observer objects built with this activity. Feedback goes to viewModel.feedback only after
 * the double-click, login and empty-content checks pass, and onResume refills the email field from
 * stored preferences.
 */
package com.dorritro.module.user.land

import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.RadioGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SizeUtils

import app.message.ui.FeedbackResultObserver
import app.message.ui.MessageListObserver
import app.message.ui.MessageLoadMoreListener
import app.message.ui.MessageRefreshListener

import com.blankj.utilcode.util.SPUtils
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper
import com.dorritro.btmobile.lib.common.UserInfoManager
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity
import com.dorritro.btmobile.lib.tools.CheckDoubleClick
import com.dorritro.btmobile.lib.tools.InputTextFilterTool
import com.dorritro.btmobile.lib.tools.RecycleViewDivider
import com.dorritro.btmobile.lib.widget.ToastTools
import com.dorritro.btmobile.ui.recycler.HeaderView
import com.dorritro.btmobile.ui.recycler.LoadingView
import com.dorritro.module.user.R
import com.dorritro.module.user.land.adapter.MessageAdapter
import com.dorritro.module.user.model.MessageViewModel

import kotlinx.android.synthetic.main.activity_message_land.*

@Route(path = "/setting/message/land")
class MessageActivity : BaseViewModelActivity<MessageViewModel>(), RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    // Page number sent with the first getMessageList call in initData; starting at 1 means page 1
    // is requested first. It is a public var, so code outside this class can read or change it
    // between requests.
    var tabIndex = 1

    // Items requested per page, sent alongside tabIndex to getMessageList.
    val pageSize = 10
    companion object {
        const val DEFAULT_ID = 0
    }
    // Created on first access with an empty list, so one adapter instance is attached in initView
    // and kept for the activity's lifetime; it is public, so other code can reach it through the
    // activity.
    val mAdapter: MessageAdapter by lazy {
        MessageAdapter(this, ArrayList())
    }

    override fun initData() {
        // The header and footer views are wrapped so the refresh layout can use them as its
        // pull-to-refresh and load-more indicators.
        rv_message_lay.setRefreshHeader(RefreshHeaderWrapper(HeaderView(this)))
        rv_message_lay.setRefreshFooter(RefreshFooterWrapper(LoadingView(this)))

        // Both listeners are given this activity, so the refresh and load-more handling lives in
        // those classes rather than here.
        rv_message_lay.setOnRefreshListener(MessageRefreshListener(this))
        rv_message_lay.setOnLoadMoreListener(MessageLoadMoreListener(this))
        // Initial load for page tabIndex with pageSize items; the result arrives through
        // messageListResult, whose observer is registered in initView.
        viewModel.getMessageList(tabIndex, pageSize)
    }

    override fun initView() {
        setTitleLogo(R.mipmap.ic_title_logo)

        rg_type.setOnCheckedChangeListener(this)
        feedback_cancel.setOnClickListener(this)
        feedback_submit.setOnClickListener(this)

        message_facebook.setOnClickListener(this)
        message_twitter.setOnClickListener(this)

        // Start with only the message pane shown, the same state that onCheckedChanged sets for
        // rb_message.
        message_lay.visibility = View.VISIBLE
        message_email_lay.visibility = View.GONE
        message_online_lay.visibility = View.GONE
        message_phone_lay.visibility = View.GONE

        // Appends the shared filter to whatever filters the field already has, rather than
        // replacing them.
        et_feedback.filters = et_feedback.filters.plus(InputTextFilterTool().mInputFilter)

        // The !! throws if the base class has not created titleBar before initView runs.
        titleBar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.title_bg_color))

        rv_message.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mAdapter.itemClickListener = object : MessageAdapter.ItemOnClickListener {
            override fun onItemClick(position: Int, messageID: Int, status: Int) {
                // Only items with status 0 trigger markMessageRead, so items with any other status
                // send nothing; the ID is sent as a string.
                if (status == 0) {
                    viewModel.markMessageRead(messageID.toString())
                }
            }
        }

        rv_message.adapter = mAdapter

        // Bound to this activity's lifecycle, so feedback results are delivered only while the
        // activity is active.
        viewModel.submitResult.observe(
            this,
            FeedbackResultObserver(this)
        )

        // Draws a 0.5 dp divider, converted to pixels, between rows using the white color
        // resource.
        rv_message.addItemDecoration(RecycleViewDivider(this, LinearLayoutManager.VERTICAL, SizeUtils.dp2px(0.5f), R.color.white))

        viewModel.messageListResult.observe(this, MessageListObserver(this))
    }

    override fun getLayoutId(): Int = R.layout.activity_message_land

    override fun getViewModelClass(): Class<MessageViewModel> {
        return MessageViewModel::class.java
    }

    // Each branch shows exactly one of the four panes and hides the other three; an id outside
    // these four leaves visibility unchanged.
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        if (checkedId == R.id.rb_message) {
            message_lay.visibility = View.VISIBLE
            message_email_lay.visibility = View.GONE
            message_online_lay.visibility = View.GONE
            message_phone_lay.visibility = View.GONE
        } else if (checkedId == R.id.rb_email) {
            message_lay.visibility = View.GONE
            message_email_lay.visibility = View.VISIBLE
            message_online_lay.visibility = View.GONE
            message_phone_lay.visibility = View.GONE
            // A logged-out user still gets switched to the email pane; the login tip is shown on
            // top of it.
            if (!UserInfoManager.instance.isLoggedIn()) {
                showLoginTip(getString(R.string.http_code401))
            }
        } else if (checkedId == R.id.rb_online) {
            message_lay.visibility = View.GONE
            message_email_lay.visibility = View.GONE
            message_online_lay.visibility = View.VISIBLE
            message_phone_lay.visibility = View.GONE
        } else if (checkedId == R.id.rb_phone) {
            message_lay.visibility = View.GONE
            message_email_lay.visibility = View.GONE
            message_online_lay.visibility = View.GONE
            message_phone_lay.visibility = View.VISIBLE
        }
    }

    override fun onClick(view: View?) {
        when (view) {
            feedback_cancel -> {
                et_feedback.text.clear()
            }
            feedback_submit -> {
                // Taps that CheckDoubleClick reports as repeats are dropped, so a quick double tap
                // sends only one feedback request.
                if (CheckDoubleClick.isDoubleClick()) {
                    return
                }

                // The login check runs before the fields are read, so a logged-out user never
                // reaches the content check.
                if (!UserInfoManager.instance.isLoggedIn()) {
                    showLoginTip(getString(R.string.http_code401))
                    return
                }

                val email = et_email.text.toString()
                val content = et_feedback.text.toString()
                // Only the content is required; an empty email is still sent.
                if (content.isEmpty()) {
                    showToast(getString(R.string.ui_fill_in_the_complete))
                    return
                }
                // The loading indicator is shown before the request; the result comes back through
                // submitResult to FeedbackResultObserver.
                showLoading(getString(R.string.bluetooth_loading_tip))
                viewModel.feedback(email, content)
            }
            message_facebook -> {
                // Facebook app installed: pick a deep link by app version, and fall back to the
                // https page if the package lookup fails or no activity can open the deep link.
                if (AppUtils.isAppInstalled("com.facebook.katana")) {
                    Log.w("123", "facebook已存在")
                    val pm = packageManager
                    val intent = Intent(Intent.ACTION_VIEW)
                    try {
                        val versionCode = pm.getPackageInfo("com.facebook.katana", 0).versionCode
                        if (versionCode >= 3002850) {
                            val uri = Uri.parse("fb://facewebmodal/f?href=https://www.facebook.com/ExampleBrandPage")
                            intent.data = uri
                        } else {
                            val uri = Uri.parse("fb://page/ExampleBrandPage")
                            intent.data = uri
                        }
                        if (intent.resolveActivity(packageManager) == null) {
                            val uri = Uri.parse("https://www.facebook.com/ExampleBrandPage")
                            intent.data = uri
                        }
                    } catch (e: PackageManager.NameNotFoundException) {
                        val uri = Uri.parse("https://www.facebook.com/ExampleBrandPage")
                        intent.data = uri
                    }

                    // Starts only when some activity resolves the intent; otherwise the tap does
                    // nothing.
                    if (intent.resolveActivity(packageManager) != null) {
                        startActivity(intent)
                    }
                } else {
                    // App not installed: open the web page straight away.
                    Log.w("123", "facebook不存在")
                    val uri = Uri.parse("https://www.facebook.com/ExampleBrandPage")
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intent)
                }
            }
            message_twitter -> {
                if (AppUtils.isAppInstalled("com.twitter.android")) {
                    Log.w("123", "twitter已存在")
                    var intent = Intent(Intent.ACTION_VIEW)
                    try {
                        val packageInfo = packageManager.getPackageInfo("com.twitter.android", 0)
                        if (packageInfo != null) {
                            intent.data = Uri.parse("twitter://user?user_id=" + "TWITTER_USER_ID")
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        } else {
                            // App info unavailable: fall back to the web profile
                            intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.twitter.com/" + "Example_BrandPage"))
                        }
                    } catch (e: PackageManager.NameNotFoundException) {
                        Log.w("123", "twitter打开错误:" + e.message)
                        intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.twitter.com/" + "Example_BrandPage"))
                    }
                    // Same resolve check as the Facebook branch: the tap does nothing if no
                    // activity can handle the final intent.
                    if (intent.resolveActivity(packageManager) != null) {
                        startActivity(intent)
                    }
                } else {
                    // App not installed: open the web profile straight away.
                    Log.w("123", "twitter不存在")
                    val uri = Uri.parse("https://twitter.com/Example_BrandPage")
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intent)
                }
            }
            else -> { }
        }
    }

    // Errors are shown as a toast only for requests whose URL contains the askQuestion path;
    // errors from other requests are only logged.
    override fun showMsgDialog(text: String, requestUrl: String) {
        if (requestUrl.contains("api/client/askQuestion")) {
            ToastTools.showToast(this, text.toString())
        }
        Log.w("123", "http error: $text")
    }

    // Runs on every resume, so coming back to this screen replaces any typed email with the stored
    // username, or an empty string if none is stored.
    override fun onResume() {
        super.onResume()
        et_email.setText(SPUtils.getInstance().getString("username", ""))
    }
}
