/*
 * Keeps every link inside the same WebView: shouldOverrideUrlLoading loads the URL itself and
 * returns true. Each finished page's URL is logged.
 */
package com.dorritro.btmobile.pro

import android.util.Log
import android.webkit.WebView
import android.webkit.WebViewClient

class PolicyWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        view.loadUrl(url)
        return true;
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        Log.w("123", "onPageFinished url: $url")
    }
}
