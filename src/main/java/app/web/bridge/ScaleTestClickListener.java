/*
 * Click handler for starting a scale test: it logs two analytics events for the scale, then, when
 * the login check passes, sets the activity's url to the bean's scheme, requests data and hides
 * the scale bar.
 */
package app.web.bridge;

import android.view.View;

import com.norvino.sopan.bean.JSBean;
import com.norvino.sopan.ui.WebActivity;

import app.util.AnalyticsHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * point 用户评估埋点
 * 点击测试
 */
public class ScaleTestClickListener implements View.OnClickListener {

    public final WebActivity activity;
    public final JSBean jsBean;

    public ScaleTestClickListener(WebActivity activity, JSBean jsBean) {
        this.activity = activity;
        this.jsBean = jsBean;
    }

    @Override
    public void onClick(View v) {
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("scale_id", jsBean.getScaleId());
        AnalyticsHelper.INSTANCE.trackEvent(activity, "cp_cpxqy_ljcs", objectMap);

        Map<String, Object> attributeMap = new HashMap<>();
        attributeMap.put("measurement_id", jsBean.getScaleId());
        attributeMap.put("measurement_name", WebActivity.getTopBar(activity).getTitle());
        // The original price comes from the bean's info object, so getInfo() must be non-null when
        // the button is clicked.
        attributeMap.put("original_price", jsBean.getInfo().getPrice());
        AnalyticsHelper.INSTANCE.buildEventJson("EvaluateImmediatelyTestClick", attributeMap);

        // The events above are sent whether or not login passes; only the steps below depend on
        // checkLogin(0) returning true.
        if (activity.checkLogin(0)) {
            // 提交量表信息
            activity.url = jsBean.getScheme();
            activity.onRequestData();
            // 底部栏消失
            WebActivity.getScaleBar(activity).setVisibility(View.GONE);
        }
    }
}
