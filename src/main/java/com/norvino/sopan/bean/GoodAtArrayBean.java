/*
 * A read-only text and key pair, the same shape as FilterGoodAtItemBean.
 */
package com.norvino.sopan.bean;

/**
 * 擅长领域的一项
 */
public class GoodAtArrayBean {
    public String text;
    public String key;

    public String getText() {
        return text;
    }

    public String getKey() {
        return key;
    }
}
