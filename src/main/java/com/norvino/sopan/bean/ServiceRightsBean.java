package com.norvino.sopan.bean;

/** One service an album includes (e.g. a class teacher): its name, what it gives and its icon. */
public class ServiceRightsBean {
    public String title;
    public String content;
    public String icon;
}
