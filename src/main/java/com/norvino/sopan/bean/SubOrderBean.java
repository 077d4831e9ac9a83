package com.norvino.sopan.bean;

/**
 * One session of a long consultation.
 */
public class SubOrderBean {
    public String consultOrderId;
    public String appointmentTime;
    public Integer orderStatus;
}
