/*
 * Click handler for the buy-now action on a scale page: it records two analytics events keyed by
 * the scale id, then calls the activity's login check with 0.
 */
package app.web.bridge;

import android.view.View;

import com.norvino.sopan.bean.JSBean;
import com.norvino.sopan.ui.WebActivity;

import app.util.AnalyticsHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * point 点击立即购买
 * 购买
 */
public class ScaleBuyNowClickListener implements View.OnClickListener {

    public final WebActivity activity;
    public final JSBean jsBean;
    /**
     * Price supplied by the caller, reported only as the price attribute.
     */
    public final double price;

    public ScaleBuyNowClickListener(WebActivity activity, JSBean jsBean, double price) {
        this.activity = activity;
        this.jsBean = jsBean;
        this.price = price;
    }

    @Override
    public void onClick(View v) {
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("scale_id", jsBean.getScaleId());
        AnalyticsHelper.INSTANCE.trackEvent(activity, "cp_cpxqy_ljgm", objectMap);

        Map<String, Object> attributes = new HashMap<>();
        attributes.put("measurement_id", jsBean.getScaleId());
        // The measurement name is read from the top bar's title at click time, not stored with the
        // bean.
        attributes.put("measurement_name", WebActivity.getTopBar(activity).getTitle());
        attributes.put("price", price);
        AnalyticsHelper.INSTANCE.buildEventJson("EvaluateBuyNowClick", attributes);

        activity.checkLogin(0);
    }
}
