package com.melrorio.zashpoc.main.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melrorio.zashpoc.R;

/**
 * Help screen reached from Settings. It shows the help page shipped in the app's assets
 * (help.html), so it works offline.
 */
public class WebViewActivity extends BaseActivity {

    static final String HELP_URL = "file:///android_asset/help.html";

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initToolbar(R.string.help_title);
        initSwipeToBack();

        webView = findViewById(R.id.webView);
        // Links inside the help page open here instead of an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(HELP_URL);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
