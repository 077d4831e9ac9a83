package com.norvino.sopan.bean;

/**
 * A created consultation order and the scheme of its checkout.
 */
public class ConsultOrderBean {
    public String orderId;
    public String scheme;
}
