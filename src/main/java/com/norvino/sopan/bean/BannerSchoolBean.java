/*
 * A titled banner with cover images; scheme starts as an empty string rather than null.
 */
package com.norvino.sopan.bean;

import java.util.List;

/**
 * 运营位横幅：点击打开 scheme
 */
public class BannerSchoolBean {
    public String title;
    public String scheme = "";
    public List<CoversBean> covers;
}
