/*
 * Watches page titles in the policy WebView. A title containing 404 while the activity's
 * loadRetries is above zero loads the fallback page; any other title makes the WebView visible 100
 * ms later through the activity's handler.
 */
package com.dorritro.btmobile.pro

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import kotlinx.android.synthetic.main.activity_policy.*

class PolicyWebChromeClient(val activity: PolicyActivity) : WebChromeClient() {

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        if (title!!.contains("404") && activity.loadRetries > 0) {
            activity.loadFallbackUrl(view!!)
        } else {
            activity.handler.postDelayed({
                activity.policy_web.visibility = View.VISIBLE
            }, 100)
        }
    }
}
