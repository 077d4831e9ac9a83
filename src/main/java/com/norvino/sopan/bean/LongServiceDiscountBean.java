package com.norvino.sopan.bean;

/**
 * A long-service discount: number sessions at discount (tenths, 9.0 is 10% off).
 */
public class LongServiceDiscountBean {
    public Integer number;
    public Double discount;
    public Integer type;
}
