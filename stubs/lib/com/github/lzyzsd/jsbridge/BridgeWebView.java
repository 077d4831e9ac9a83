// Stand-in for JsBridge (com.github.lzyzsd.jsbridge, a fork with 3-argument handlers), which no registry serves.
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A WebView whose page calls native handlers through window.WebViewJavascriptBridge.callHandler(
 * name, data, callbackId); an answer goes back to window.WebViewJavascriptBridge.onAnswer(
 * callbackId, data). Native calls into the page go to window.WebViewJavascriptBridge.onNative(
 * name, data, callbackId).
 */
public class BridgeWebView extends WebView {
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> pending = new HashMap<>();
    private int nextId;

    public BridgeWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new PageSide(), "AndroidBridge");
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    /** Runs the handler the page asked for; false when no handler has that name. */
    public boolean handle(String name, String data, CallBackFunction function) {
        BridgeHandler handler = handlers.get(name);
        if (handler == null) {
            return false;
        }
        handler.handler(data, null, function);
        return true;
    }

    /** Calls the page's handler name; its answer comes back to function. */
    public void callHtml(String name, String data, CallBackFunction function) {
        String callbackId = "";
        if (function != null) {
            callbackId = "native_" + (++nextId);
            pending.put(callbackId, function);
        }
        evaluateJavascript("window.WebViewJavascriptBridge && window.WebViewJavascriptBridge.onNative("
                + JSONObject.quote(name) + "," + JSONObject.quote(data == null ? "" : data) + ","
                + JSONObject.quote(callbackId) + ")", null);
    }

    /** Tells the page the outcome of its call name, without waiting for an answer. */
    public void callBack(String name, String data) {
        callHtml(name, data, null);
    }

    private class PageSide {
        @JavascriptInterface
        public void callHandler(String name, String data, String callbackId) {
            post(() -> handle(name, data, answer -> evaluateJavascript(
                    "window.WebViewJavascriptBridge && window.WebViewJavascriptBridge.onAnswer("
                            + JSONObject.quote(callbackId) + "," + JSONObject.quote(answer == null ? "" : answer) + ")", null)));
        }

        @JavascriptInterface
        public void answer(String callbackId, String data) {
            post(() -> {
                CallBackFunction function = pending.remove(callbackId);
                if (function != null) {
                    function.onCallBack(data);
                }
            });
        }
    }
}
