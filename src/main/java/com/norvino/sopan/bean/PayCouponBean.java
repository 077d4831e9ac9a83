package com.norvino.sopan.bean;

import java.util.List;

/**
 * The coupons of an order, usable and not.
 */
public class PayCouponBean {
    public List<CouponBean> available;
    public List<CouponBean> unAvailable;
    public Integer availableCount;
    public Integer unAvailableCount;
}
