/*
 * Sends a WeChat Pay request through the WeChat open SDK: the constructor creates and registers
 * the API with the app id from Constants, setPayParams fills the PayReq, and startPay sends it.
 */
package app.web.pay;

import android.content.Context;

import com.ixrorel.basic.log.Log;
import com.ixrorel.module.share.Constants;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatPayer implements PaymentStarter {

    public final IWXAPI wxApi;
    public final PayReq payReq;

    public WeChatPayer(Context context) {
        wxApi = WXAPIFactory.createWXAPI(context, Constants.WE_CHAT_APP_ID, false);
        wxApi.registerApp(Constants.WE_CHAT_APP_ID);
        payReq = new PayReq();
    }

    /**
     * 设置请求参数
     */
    public WeChatPayer setPayParams(String appid, String partnersId, String prepaysId, String noncestr, String timeStamp, String sign) {
        // Must run before startPay, or the PayReq goes out with its fields unset; returning this
        // allows chaining.
        payReq.appId = appid;
        payReq.partnerId = partnersId;
        payReq.prepayId = prepaysId;
        payReq.nonceStr = noncestr;
        payReq.timeStamp = timeStamp;
        payReq.packageValue = "Sign=WXPay";
        payReq.sign = sign;
        return this;
    }

    @Override
    public void startPay() {
        // The checkArgs result does not gate sending; it and the send result only go to the log.
        boolean b = payReq.checkArgs();
        boolean isSend = wxApi.sendReq(payReq);
        Log.d("WxPayTool", isSend + "---" + b);
    }
}
