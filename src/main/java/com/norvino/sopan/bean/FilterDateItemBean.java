package com.norvino.sopan.bean;

/**
 * A date filter choice.
 */
public class FilterDateItemBean {
    public String date;
    public String week;
}
