/*
 * Receives WeChat SDK callbacks and turns a finished WeChat payment into the matching result
 * screen. onCreate and onNewIntent both pass the delivering intent to an IWXAPI built with the
 * shared WeChat app id, which then calls onReq or onResp. A pay response becomes a pay_start flag:
 * 0 when errCode is ERR_OK, 1 for any other code. The order data sent on is read from static
 * AppConstants fields, so those fields must describe the paying order when the response arrives.
 * The activity finishes after every response, whatever its type.
 */
package com.norvino.sopan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixrorel.module.share.Constants;
import com.norvino.sopan.ui.home.pay.ConsultPayResultActivity;
import com.norvino.sopan.ui.home.pay.PayResultActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zendemex.base.constant.AppConstants;

import app.navigation.NavigationBuilder;

/**
 * WeChat hands the result of a WeChatPayer payment to this activity (applicationId.wxapi.WXPayEntryActivity);
 * it opens the result screen of the checkout that paid, as AlipayPayer does for Alipay.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, Constants.WE_CHAT_APP_ID);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent rather than the one that
        // first started the activity.
        setIntent(intent);
        // An already running instance gets the new response here and reuses the IWXAPI created in
        // onCreate.
        wxApi.handleIntent(intent, this);
    }

    /**
     * Requests coming from WeChat are ignored; only responses are handled.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // errCode 0 polls the order's pay status; any other code shows the failure
            int payStart = resp.errCode == BaseResp.ErrCode.ERR_OK ? 0 : 1;
            // payScene 0 opens PayResultActivity with the doctor and type keys and pay_code
            // "wxpay"; any other value opens ConsultPayResultActivity with the consult extra.
            if (AppConstants.payScene == 0) {
                NavigationBuilder.create().withParam("orderid", AppConstants.orderId)
                        .withParam("doctorId", AppConstants.doctorId)
                        .withParam("type_key", AppConstants.typeKey)
                        .withParam("pay_code", "wxpay").withParam("pay_start", payStart)
                        .start(this, PayResultActivity.class, 111, false);
            } else {
                Intent intent = new Intent(this, ConsultPayResultActivity.class);
                intent.putExtra("pay_start", payStart);
                intent.putExtra("orderid", AppConstants.orderId);
                intent.putExtra(AppConstants.consultExtraKey, AppConstants.consultExtraValue);
                startActivity(intent);
            }
        }
        // Runs for every response, including ones that are not payments, so this activity never
        // stays behind the result screen.
        finish();
    }
}
