// Stand-in for the Alipay SDK (com.alipay.sdk), which no registry serves. Billing is not rebuilt:
// every payment answers unpaid (resultStatus 4000) unless a test has set the next answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> nextAnswer;

    public PayTask(Activity activity) {
    }

    /** Only tests call this: the answer of the next payV2. */
    public static void answerNextWith(Map<String, String> answer) {
        nextAnswer = answer;
    }

    public synchronized Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> answer = nextAnswer;
        nextAnswer = null;
        if (answer != null) {
            return answer;
        }
        Map<String, String> unpaid = new HashMap<>();
        unpaid.put("resultStatus", "4000");
        unpaid.put("result", "");
        unpaid.put("memo", "订单支付失败");
        return unpaid;
    }
}
