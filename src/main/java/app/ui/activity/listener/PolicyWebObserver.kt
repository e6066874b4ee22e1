/*
 * Loads each new URL value into the policy web view, after enabling JavaScript and attaching the
 * policy page and chrome clients.
 */
package app.ui.activity.listener

import android.view.View
import android.webkit.WebView
import androidx.lifecycle.Observer
import com.dorritro.btmobile.pro.PolicyActivity
import com.dorritro.btmobile.pro.PolicyWebChromeClient
import com.dorritro.btmobile.pro.PolicyWebViewClient
import com.dorritro.btmobile.pro.R

/**
 * 请求 url 连接.
 */
class PolicyWebObserver(val activity: PolicyActivity) : Observer<String> {

    override fun onChanged(url: String) {
        val webView = activity.findViewById<WebView>(R.id.policy_web)
        // Hidden while loading; PolicyShowWebRunnable sets it back to visible.
        webView.visibility = View.INVISIBLE
        webView.settings.apply {
            javaScriptEnabled = true
        }
        webView.webViewClient = PolicyWebViewClient()
        webView.webChromeClient = PolicyWebChromeClient(activity)
        // The clients are attached before loadUrl so that they receive this load's callbacks.
        webView.loadUrl(url)
    }

}
