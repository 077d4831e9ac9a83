package com.norvino.sopan.bean;

/** My content counts (the "me" tab's numbers): authors I follow, my posts, my courses. */
public class SettingNumberBean {
    public int followNum;
    public int momentNum;
    public int courseNum;
}
