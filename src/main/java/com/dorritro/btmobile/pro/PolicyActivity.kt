/*
 * Shows one of three policy texts in a WebView, chosen by the key_theme_type extra. initView reads
 * the extras, sets the heading and the buttons, and observes the view model's statementUrl.
 * initData asks the view model for that URL. If the URL request fails, showMsgDialog loads a
 * bundled asset page instead. PolicyWebChromeClient also calls loadFallbackUrl when a loaded
 * page's title contains 404, and loadRetries limits how often that happens.
 */
package com.dorritro.btmobile.pro

import android.view.View
import app.ui.activity.listener.PolicyAcceptListener
import app.ui.activity.listener.PolicyCloseListener
import com.alibaba.android.arouter.facade.annotation.Route
import android.webkit.WebView
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity
import com.dorritro.btmobile.pro.viewmodel.PolicyViewModel
import kotlinx.android.synthetic.main.activity_policy.*

@Route(path = "/app/policy")
class PolicyActivity : BaseViewModelActivity<PolicyViewModel>() {
    /** 是否展示同意和拒绝按钮 */
    var showActions = false
    /** 条款展示二级分类 */
    var themeType = 1
    /** 条款标题 */
    var themeTitle = String()
    /** 加载失败时 允许重试加载的次数 */
    var loadRetries = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_policy
    }

    override fun getViewModelClass(): Class<PolicyViewModel> {
        return PolicyViewModel::class.java
    }

    override fun initData() {
        viewModel.getUrl(themeType)
    }

    override fun initView() {
        // A missing extra leaves themeType at 1, and any value outside 1 to 3 still gets the user
        // agreement title.
        if (intent.hasExtra("key_theme_type")) {
            themeType = intent.getIntExtra("key_theme_type", 1)
        }
        themeTitle = when (themeType) {
            1 -> getString(R.string.user_services_agreement)
            2 -> getString(R.string.privacy_policy)
            3 -> getString(R.string.third_party_components)
            else -> getString(R.string.user_services_agreement)
        }

        // The accept and reject buttons show only when key_show is true, and a missing extra
        // counts as false.
        showActions = if (intent.hasExtra("key_show")) {
            intent.getBooleanExtra("key_show", false)
        } else {
            false
        }
        if (showActions) {
            policy_ok_btn.visibility = View.VISIBLE
            policy_no_btn.visibility = View.VISIBLE
        } else {
            policy_ok_btn.visibility = View.GONE
            policy_no_btn.visibility = View.GONE
        }

        setTitleText(themeTitle)
        policy_theme.text = themeTitle

        titleBarView().visibility = View.GONE
        // Only the accept button returns 200. Reject and back leave the caller with the
        // default cancelled result.
        policy_ok_btn.setOnClickListener(PolicyAcceptListener(this))
        policy_no_btn.setOnClickListener(PolicyCloseListener(this))

        // Each emitted URL installs both clients again and loads the URL; the chrome client takes
        // this activity so it can reach loadRetries and the handler.
        viewModel.statementUrl.observe(this) { url ->
            policy_web.webViewClient = PolicyWebViewClient()
            policy_web.webChromeClient = PolicyWebChromeClient(this)
            policy_web.loadUrl(url)
        }
    }

    //声明接口异常时，打开默认显示。
    override fun showMsgDialog(text: String, requestUrl: String) {
        XLog.e("\u58f0\u660e\u63a5\u53e3\u5f02\u5e38,\u6253\u5f00\u9ed8\u8ba4\u6761\u6b3e\u94fe\u63a5")
        val mWebView: WebView = findViewById<WebView>(R.id.policy_web)
        loadFallbackUrl(mWebView)
    }

    // Each call decrements loadRetries, whether it comes from the chrome client or from
    // showMsgDialog. With the start value 1, the first 404 title loads the fallback page and a
    // second one is shown as it is. A themeType outside 1 to 3 loads nothing here.
    fun loadFallbackUrl(view: WebView) {
        loadRetries--;
        when(themeType) {
            1 -> view.loadUrl("file:///android_asset/web/services_agreement_default.html")
            2 -> view.loadUrl("file:///android_asset/web/privacy_default.html")
            3 -> view.loadUrl("file:///android_asset/web/third_statement.html")
        }
    }
}
