package com.norvino.sopan.bean;

/**
 * A pay method (payCode wxpay or alipay); isDefault "1" marks the picked one.
 */
public class PaymentEntityListBean {
    public String payCode;
    public String payName;
    public String icon;
    public String isDefault;

    public String getPayCode() {
        return payCode;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setDefault(String isDefault) {
        this.isDefault = isDefault;
    }
}
