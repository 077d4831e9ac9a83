// Stand-in for JsBridge (com.github.lzyzsd.jsbridge, a fork with 3-argument handlers), which no registry serves.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Hands each link the page follows to onCustomShouldOverrideUrlLoading. */
public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    /** True when the link was handled here; false lets the WebView load it. */
    public boolean onCustomShouldOverrideUrlLoading(BridgeWebView view, String url) {
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return onCustomShouldOverrideUrlLoading(webView, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return onCustomShouldOverrideUrlLoading(webView, url);
    }
}
