package com.norvino.sopan.bean;

/**
 * A skill filter choice: shown text and the key sent with the request.
 */
public class FilterGoodAtItemBean {
    public String text;
    public String key;
}
