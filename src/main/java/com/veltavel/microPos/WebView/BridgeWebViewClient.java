package com.veltavel.microPos.WebView;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The client that carries BridgeWebView's messages: it takes the bridge's own urls out of the
 * page's navigation and puts the bridge script into every page that finishes loading. Subclasses
 * must call through to these methods.
 */
public class BridgeWebViewClient extends WebViewClient {
    private BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Urls under the bridge's queue prefix carry bridge messages, not navigation; returning
        // true keeps the WebView from loading them as a page.
        if (url.startsWith(BridgeWebView.QUEUE_URL)) {
            webView.handleMessages(url);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        webView.onPageStarting();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Each finished page gets the bridge script again, because a newly loaded page does not
        // keep the previous page's script.
        webView.onPageLoaded();
    }
}
