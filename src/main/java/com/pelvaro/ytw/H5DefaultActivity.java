package com.pelvaro.ytw;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The host's default H5 page: a full-screen WebView on the admin start page.
 */
public class H5DefaultActivity extends Activity {

    private static final String START_URL = "http://admin.bookstore.example/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(START_URL);
    }
}
