/*
 * Response handler that passes each successful string result straight to a JsBridge callback,
 * returning a request's output to the page's JavaScript.
 */
package app.web.bridge;

import com.ixrorel.basic.http.Response;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.norvino.sopan.ui.WebActivity;

/**
 * js回调请求后响应的类
 */

public class JsCallbackResponse implements Response<String> {

    public final WebActivity activity;
    /**
     * Bridge callback that receives each successful result unchanged.
     */
    public final CallBackFunction callback;

    public JsCallbackResponse(WebActivity activity, CallBackFunction callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String result) {
        callback.onCallBack(result);
    }
}
