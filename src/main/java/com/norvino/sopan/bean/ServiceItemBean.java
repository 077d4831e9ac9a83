package com.norvino.sopan.bean;

/**
 * One service type of a consultant, as offered on the order form.
 */
public class ServiceItemBean {
    public String id;
    public String name;
    public String desc;
    public String type;
    public double price;
}
