package com.norvino.sopan.bean;

/** One day of a consultant's service calendar: the date and whether slots are free. */
public class ConsultCalendarBean {
    public String date;
    public int status;
}
