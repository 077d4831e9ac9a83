/*
 * Click handler that opens the scheme carried by a ScaleToImBean through the app's scheme router,
 * moving from a scale result into IM.
 */
package app.web.bridge;

import android.view.View;

import com.norvino.sopan.bean.ScaleToImBean;
import com.norvino.sopan.ui.WebActivity;

import app.util.SchemeRouter;

/**
 * 量表结果转IM
 */
public class ScaleToImClickListener implements View.OnClickListener {

    public final WebActivity activity;
    public final ScaleToImBean scaleToImBean;

    public ScaleToImClickListener(WebActivity activity, ScaleToImBean scaleToImBean) {
        this.activity = activity;
        this.scaleToImBean = scaleToImBean;
    }

    @Override
    public void onClick(View v) {
        // A null scheme makes the click a no-op; an empty one still reaches the router.
        if (scaleToImBean.getScheme() != null) {
            SchemeRouter.getInstance().openScheme(activity, scaleToImBean.getScheme());
        }
    }
}
