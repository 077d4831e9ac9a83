/*
 * Gathers what the pay screen shows for an order: ids of the paid item, title and covers, price
 * and discount figures, and the list of pay methods.
 */
package com.norvino.sopan.bean;

import java.util.List;

/**
 * What an order pays for: the item, its price and the pay methods.
 */
public class PayInfoBean {
    public String scaleId;
    public String doctorId;
    public String planIdStr;
    public String serviceType;
    public String count;
    public String contentId;
    public int discountStatus;
    public double price;
    public double discountPrice;
    public String message;
    public List<CoversBean> covers;
    public String title;
    public String classesNum;
    public String subjectNum;
    public String nickName;
    public List<PaymentEntityListBean> paymentEntityList;
    public String recordId;
    /**
     * This is a boxed Double, so it is null when absent, unlike the primitive prices above.
     */
    public Double discountAmount;
    public String name;
}
