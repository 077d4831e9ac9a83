package com.norvino.sopan.bean;

/** The user's next consultation appointment, shown at the bottom of the home tab. */
public class HomeOrderNotice {
    public String orderId;
    public String title;
    public String time;
    /** start of the service, in milliseconds */
    public long serviceStartTime;
}
