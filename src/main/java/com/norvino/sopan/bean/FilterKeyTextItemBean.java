package com.norvino.sopan.bean;

/**
 * A filter choice: shown text and the key sent with the request.
 */
public class FilterKeyTextItemBean {
    public String text;
    public String key;
}
