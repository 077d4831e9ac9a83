/*
 * Holds one test card's covers, titles, test count, status, report link, price, pay and discount
 * state, and order id.
 */
package com.norvino.sopan.bean;

import java.util.List;

/** A psychological test card; status 1 continue, 2 report, 3 pay. */
public class PsyTestItemBean {
    public List<CoversBean> covers;
    public String title;
    public String subTitle;
    public int testNum;
    public int major;
    public int status;
    public String reportScheme;
    public double price;
    public int payType;
    public int discountStatus;
    /**
     * This is boxed, so it can be null, while price is a primitive.
     */
    public Double discountPrice;
    public String scaleId;
    public String scheme;
    public String orderId;
}
