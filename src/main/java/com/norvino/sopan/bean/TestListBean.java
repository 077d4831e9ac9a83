/*
 * One test in a list. The display fields sit at the top level, and the order, price, progress and
 * timing details are grouped in the nested Ext. All fields are public and there is no logic, so
 * readers must handle missing parts such as a null ext themselves.
 */
package com.norvino.sopan.bean;

import java.util.List;

/**
 * 测评（量表）：ext.status 1 中断，2 已完成，3 待支付；discountStatus 1 折扣，2 限免
 */
public class TestListBean {
    public String title;
    public String scheme;
    public List<CoversBean> covers;
    public Ext ext;

    public static class Ext {
        public String scaleId;
        public String orderId;
        /**
         * This is a String, so the codes above must be compared as text, such as "2", not as ints.
         */
        public String status;
        public String reportScheme;
        public String subTitle;
        public String major;
        public int testNum;
        /**
         * This is an int code, unlike status, while the discounted price next to it is kept as
         * text.
         */
        public int discountStatus;
        public String discountPrice;
        public double price;
        public int payType;
        public long interruptTime;
        public long finishTime;
        public long createTime;
        public List<CoversBean> detailCovers;
    }
}
