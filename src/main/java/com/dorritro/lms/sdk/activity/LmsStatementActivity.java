package com.dorritro.lms.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 声明页面（用户协议、隐私政策）：在页面内打开 extra "URL"，标题为 extra "TITLE"
 */
public class LmsStatementActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("TITLE");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("URL");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
