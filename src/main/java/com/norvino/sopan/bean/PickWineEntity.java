package com.norvino.sopan.bean;

/**
 * A created order: freeStatus 1 needs no payment, otherwise the pay SDK parameters.
 */
public class PickWineEntity {
    public String orderId;
    public int freeStatus;
    public WxpayReturn wxpayReturn;
    public String alipayReturn;

    public static class WxpayReturn {
        public String appid;
        public String partnerid;
        public String prepayid;
        public String noncestr;
        public String timestamp;
        public String sign;
    }
}
