package com.norvino.sopan.bean;

/**
 * A coupon: type 1 is a discount rate (discount), others an amount (discountAmount).
 */
public class CouponBean {
    public int type;
    public double discount;
    /** the order amount a type 1 coupon needs */
    public Double requirement;
    public double discountAmount;
    public String recordId;
    public String templateId;
    public String name;
    public String requireContent;
    public String startTime;
    public String endTime;
    public String timeContent;
    public String reason;
    public String description;
    public int businessType;
    public int isExpiring;
    public Long countDownTime;
    public boolean hasGet;
    public int status;
    public String scheme;
}
