/*
 * Runs an Alipay payment on a worker thread and handles its result through a Handler. startPay
 * starts a thread running payRunnable, which calls payV2 with the order info and posts the result
 * map to AlipayResultHandler. The handler holds the activity weakly and drops the result once it
 * is gone. A non-empty result with code 10000 opens a pay result screen, a non-empty one with
 * another code does nothing, and an empty result either reports a cancel for status 6001 or opens
 * the same screens. Which screen opens and the ids it gets come from static AppConstants fields.
 */
package app.web.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.ixrorel.basic.view.UIToast;
import com.google.gson.Gson;
import com.norvino.sopan.ui.home.pay.ConsultPayResultActivity;
import com.norvino.sopan.ui.home.pay.PayResult;
import com.norvino.sopan.ui.home.pay.PayResultActivity;
import com.norvino.sopan.ui.home.pay.PayResultBean;

import app.common.Logger;
import app.common.StringUtils;
import app.util.AnalyticsHelper;

import com.zendemex.base.constant.AppConstants;
import app.navigation.NavigationBuilder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AlipayPayer implements PaymentStarter {

    public final String orderInfo;
    public final Activity activity;
    public AlipayResultHandler resultHandler;

    /**
     * Tag for the payment result message; handleMessage ignores messages with any other what
     * value.
     */
    public static final int MSG_PAY_RESULT = 69905;

    public AlipayPayer(Activity activity, String orderInfo) {
        this.orderInfo = orderInfo;
        this.activity = activity;
        // The handler's implicit no-argument constructor binds it to the Looper of the thread
        // creating this payer, so that thread must have one, usually the main thread, and results
        // are handled there.
        this.resultHandler = new AlipayResultHandler(activity);
    }

    public Runnable payRunnable = new Runnable() {
        @Override
        public void run() {
            PayTask alipay = new PayTask(activity);
            // payV2 blocks until the Alipay flow returns, so it runs on its own thread rather than
            // the caller's.
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Message msg = new Message();
            msg.what = MSG_PAY_RESULT;
            msg.obj = result;
            resultHandler.sendMessage(msg);
        }
    };

    @Override
    public void startPay() {
        // Each call starts a fresh thread, so two calls run two payments with the same order info.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    public static class AlipayResultHandler extends Handler {
        /**
         * The weak reference lets the activity be collected while a payment is pending; once it is
         * cleared, results are dropped.
         */
        public WeakReference<Activity> activityRef;

        public AlipayResultHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != activityRef.get()) {
                if (msg.what == MSG_PAY_RESULT) {
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */

                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    Logger.e("somao--", "pay--------  " + resultInfo);

                    // The literal string "null" counts as empty, so both go to the else branch
                    // that checks resultStatus.
                    if (StringUtils.isNotEmpty(resultInfo) && !StringUtils.isEqual("null", resultInfo)) { //支付成功
                        // getAlipay_trade_app_pay_response() must be non-null, as the next line
                        // reads its code directly.
                        PayResultBean payResultBean = new Gson().fromJson(resultInfo, PayResultBean.class);
                        // Only code 10000 leads anywhere; any other code here ends handling with
                        // no screen, toast or event.
                        if (TextUtils.equals(payResultBean.getAlipay_trade_app_pay_response().getCode(), "10000")) {
                            // payScene 0 opens PayResultActivity through NavigationBuilder with
                            // request code 111; any other value starts ConsultPayResultActivity
                            // with the consult extra held in AppConstants.
                            if (AppConstants.payScene == 0) {
                                NavigationBuilder.create().withParam("orderid", AppConstants.orderId)
                                        .withParam("doctorId", AppConstants.doctorId)
                                        .withParam("type_key", AppConstants.typeKey)
                                        .withParam("pay_code", "alipay").withParam("pay_start", 0)
                                        .start(activityRef.get(), PayResultActivity.class, 111, false);
                            } else {
                                Intent mIntenttestOOM = new Intent(activityRef.get(), ConsultPayResultActivity.class);
                                mIntenttestOOM.putExtra("pay_start", 0);
                                mIntenttestOOM.putExtra("orderid", AppConstants.orderId);
                                mIntenttestOOM.putExtra(AppConstants.consultExtraKey, AppConstants.consultExtraValue);
                                activityRef.get().startActivity(mIntenttestOOM);
                            }
                        }
                    } else {
                        // Status 6001 is treated as a user cancel: a toast and a PaymentSuccessful
                        // event with is_success false, with no navigation.
                        if (TextUtils.equals(payResult.getResultStatus(), "6001")) {
                            UIToast.show(activityRef.get(), "用户取消");
                            Map<String, Object> paymentSuccess = new HashMap<>();
                            paymentSuccess.put("pay_type", "支付宝");
                            paymentSuccess.put("order_id", AppConstants.orderId);
                            paymentSuccess.put("business_id", AppConstants.businessId);
                            paymentSuccess.put("business_type", AppConstants.businessType);
                            paymentSuccess.put("failure_cause", "用户取消");
                            paymentSuccess.put("is_success", false);
                            AnalyticsHelper.INSTANCE.buildEventJson("PaymentSuccessful", paymentSuccess);
                        } else {
                            // Every other status opens the same screens as a success, each with
                            // pay_start 0.
                            if (AppConstants.payScene == 0) {
                                NavigationBuilder.create().withParam("orderid", AppConstants.orderId)
                                        .withParam("doctorId", AppConstants.doctorId)
                                        .withParam("type_key", AppConstants.typeKey)
                                        .withParam("pay_code", "alipay").withParam("pay_start", 0)
                                        .start(activityRef.get(), PayResultActivity.class, 111, false);
                            } else {
                                Intent mIntenttestOOM = new Intent(activityRef.get(), ConsultPayResultActivity.class);
                                mIntenttestOOM.putExtra("pay_start", 0);
                                mIntenttestOOM.putExtra("orderid", AppConstants.orderId);
                                mIntenttestOOM.putExtra(AppConstants.consultExtraKey, AppConstants.consultExtraValue);
                                activityRef.get().startActivity(mIntenttestOOM);
                            }
                        }
                    }
                }
            }
        }

    }

}
