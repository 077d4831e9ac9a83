package com.norvino.sopan.bean;

/** The latest app version: its name, code, notes, download address and whether it is forced. */
public class CheckVersionBean {
    public String versionName;
    public int versionCode;
    public String content;
    public String downloadUrl;
    public int forceUpdate;
}
