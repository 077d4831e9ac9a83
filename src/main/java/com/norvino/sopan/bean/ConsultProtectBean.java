package com.norvino.sopan.bean;

/** The consultation guarantee shown on a consultant's page: title, text and picture. */
public class ConsultProtectBean {
    public String title;
    public String content;
    public String image;
}
