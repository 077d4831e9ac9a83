package com.norvino.sopan.bean;

/**
 * Pay status of an order: status 1 is paid.
 */
public class CheckPayResultBean {
    public int status;
    public String contentId;
}
