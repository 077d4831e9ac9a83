package com.norvino.sopan.ui.home.pay;

/** The result JSON of an Alipay payment; code 10000 means paid. */
public class PayResultBean {
    private TradeResponse alipay_trade_app_pay_response;

    public TradeResponse getAlipay_trade_app_pay_response() {
        return alipay_trade_app_pay_response;
    }

    public static class TradeResponse {
        private String code;
        private String msg;

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }
}
