/*
 * A course album as a flat record plus a nested Fields block that can override its price, discount
 * and watch count.
 */
package com.norvino.sopan.bean;

import java.util.List;

/**
 * 课程专辑：价格在 fields 中时以 fields 为准；discountStatus 1 折扣，2 限免；payType 0 免费
 */
public class CmsAlbumBean {
    public String albumId;
    public String title;
    public String cover;
    public List<CoversBean> covers;
    public int digCount;
    public String watchNums;
    /**
     * price and payType are boxed, so a missing value stays null, unlike orderPrice and
     * discountPrice, which default to 0.
     */
    public Double price;
    public double orderPrice;
    public double discountPrice;
    public int discountStatus;
    public Integer payType;
    public String scheme;
    public Fields fields;

    public static class Fields {
        public String watchNums;
        public double price;
        public double discountPrice;
        public int discountStatus;
    }
}
