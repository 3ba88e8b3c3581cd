/*
 * Hosts the H5 pay page in a full-screen WebView with JavaScript on, loading baseInfo.H5Url once
 * in onCreate; the client keeps web links inside and hands any other link to the system.
 */
package com.elteza.sdk.inner.ui.Activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elteza.sdk.inner.platform.ControlCenter;

/**
 * Shows an H5 pay page (baseInfo.H5Url). http(s) links stay here; other schemes, such as
 * alipays: and weixin:, open their app.
 */
public class H5Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http and https pages itself.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                try {
                    // The method returns true after this even when no app takes the link, so the
                    // WebView never tries to load a scheme it cannot show.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        webView.loadUrl(ControlCenter.getInstance().getBaseInfo().H5Url);
    }
}
