/*
 * Holds one home navigation entry's title, icon and link scheme, read through three getters.
 */
package com.norvino.sopan.bean;

/**
 * 首页金刚区的一项：标题、图标、跳转
 */
public class NavBean {
    public String title;
    public String icon;
    public String scheme;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getScheme() {
        return scheme;
    }
}
