/*
 * Gson type token capturing WebRequestEntity as the target type, built with a reference to the
 * owning WebActivity.
 */
package app.web.bridge;

import com.google.gson.reflect.TypeToken;
import com.norvino.sopan.bean.WebRequestEntity;
import com.norvino.sopan.ui.WebActivity;

public class WebRequestEntityTypeToken extends TypeToken<WebRequestEntity> {
    public final WebActivity activity;

    public WebRequestEntityTypeToken(WebActivity activity) {
        this.activity = activity;
    }
}
