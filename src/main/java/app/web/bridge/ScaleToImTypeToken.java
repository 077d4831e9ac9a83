/*
 * Gson type token capturing ScaleToImBean for turning a scale result into IM, built with the
 * owning WebActivity.
 */
package app.web.bridge;

import com.google.gson.reflect.TypeToken;
import com.norvino.sopan.bean.ScaleToImBean;
import com.norvino.sopan.ui.WebActivity;

/**
 * 量表结果转IM
 */
public class ScaleToImTypeToken extends TypeToken<ScaleToImBean> {

    public final WebActivity activity;

    public ScaleToImTypeToken(WebActivity activity) {
        this.activity = activity;
    }
}
