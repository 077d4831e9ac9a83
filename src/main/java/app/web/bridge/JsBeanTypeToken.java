/*
 * Gson type token capturing JSBean as the target type for deserialization, built with a reference
 * to the owning WebActivity.
 */
package app.web.bridge;

import com.google.gson.reflect.TypeToken;
import com.norvino.sopan.bean.JSBean;
import com.norvino.sopan.ui.WebActivity;

public class JsBeanTypeToken extends TypeToken<JSBean> {

    public final WebActivity activity;

    public JsBeanTypeToken(WebActivity activity) {
        this.activity = activity;
    }
}
