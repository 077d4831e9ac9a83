package com.norvino.sopan.bean;

/**
 * A coupon: type 1 takes an amount off (discount), others a rate (discount, 0.9 for 9折);
 * discountAmount is what it takes off the order it was asked for.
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
