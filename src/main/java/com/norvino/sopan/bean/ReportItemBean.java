package com.norvino.sopan.bean;

/** A complaint reason the report form offers: its id and text. */
public class ReportItemBean {
    public String id;
    public String name;
}
