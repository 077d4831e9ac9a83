/*
 * Gson type token capturing ScaleToImBean, the same target type as the other ScaleToIm tokens,
 * held with its WebActivity.
 */
package app.web.bridge;

import com.google.gson.reflect.TypeToken;
import com.norvino.sopan.bean.ScaleToImBean;
import com.norvino.sopan.ui.WebActivity;

public class ScaleToImDetailTypeToken extends TypeToken<ScaleToImBean> {

    public final WebActivity activity;

    public ScaleToImDetailTypeToken(WebActivity activity) {
        this.activity = activity;
    }
}
