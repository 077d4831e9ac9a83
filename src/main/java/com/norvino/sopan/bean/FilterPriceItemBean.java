package com.norvino.sopan.bean;

/**
 * A price range filter choice; a null bound is open.
 */
public class FilterPriceItemBean {
    public Integer min;
    public Integer max;
    public String text;
    public String key;

    public FilterPriceItemBean() {
    }

    public FilterPriceItemBean(Integer min, Integer max, String text, String key) {
        this.min = min;
        this.max = max;
        this.text = text;
        this.key = key;
    }
}
