/*
 * Gson type token capturing ScaleToImBean as the target type, holding the WebActivity that creates
 * it.
 */
package app.web.bridge;

import com.google.gson.reflect.TypeToken;
import com.norvino.sopan.bean.ScaleToImBean;
import com.norvino.sopan.ui.WebActivity;

public class ScaleToImBeanTypeToken extends TypeToken<ScaleToImBean> {

    public final WebActivity activity;

    public ScaleToImBeanTypeToken(WebActivity activity) {
        this.activity = activity;
    }
}
