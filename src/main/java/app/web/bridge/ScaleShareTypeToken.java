/*
 * Gson type token capturing ScaleShareBean, the payload for sharing a scale result, built with the
 * owning WebActivity.
 */
package app.web.bridge;

import com.google.gson.reflect.TypeToken;
import com.norvino.sopan.bean.ScaleShareBean;
import com.norvino.sopan.ui.WebActivity;

/**
 * 量表结果分享
 */
public class ScaleShareTypeToken extends TypeToken<ScaleShareBean> {

    public final WebActivity activity;

    public ScaleShareTypeToken(WebActivity activity) {
        this.activity = activity;
    }
}
