/*
 * Makes the policy web view visible again after PolicyWebObserver hides it while it starts loading
 * a URL.
 */
package app.ui.activity.listener

import android.view.View
import android.webkit.WebView
import com.dorritro.btmobile.pro.PolicyActivity
import com.dorritro.btmobile.pro.R

/**
 * 展示 webview.
 */
class PolicyShowWebRunnable(val activity: PolicyActivity) : Runnable {

    override fun run() {
        activity.findViewById<WebView>(R.id.policy_web).visibility = View.VISIBLE
    }

}
