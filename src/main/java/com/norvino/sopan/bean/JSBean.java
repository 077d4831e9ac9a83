package com.norvino.sopan.bean;

/**
 * What a scale's detail page tells the app (SHOW_SCALE_BTN): status 1 to buy, 2/3 to test, 4 done;
 * scheme is the test page.
 */
public class JSBean {
    public String scaleId;
    public int status;
    public String scheme;
    public Info info;

    public String getScaleId() {
        return scaleId;
    }

    public int getStatus() {
        return status;
    }

    public String getScheme() {
        return scheme;
    }

    public Info getInfo() {
        return info;
    }

    /** Prices in yuan; discountStatus 1 reduced, 2 free for a time; payType 0 free. */
    public static class Info {
        public double price;
        public double discountPrice;
        public int discountStatus;
        public int payType;
        public int testNum;
        public int scaleSubjectNum;

        public double getPrice() {
            return price;
        }

        public double getDiscountPrice() {
            return discountPrice;
        }

        public int getDiscountStatus() {
            return discountStatus;
        }

        public int getPayType() {
            return payType;
        }

        public int getTestNum() {
            return testNum;
        }

        public int getScaleSubjectNum() {
            return scaleSubjectNum;
        }
    }
}
