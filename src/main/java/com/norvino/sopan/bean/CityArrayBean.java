/*
 * A hot-city entry holding its value and a selected flag, which is the only field with a setter.
 */
package com.norvino.sopan.bean;

/**
 * 热门城市
 */
public class CityArrayBean {
    public String value;
    public boolean hadSelect;

    public String getValue() {
        return value;
    }

    public boolean isHadSelect() {
        return hadSelect;
    }

    public void setHadSelect(boolean hadSelect) {
        this.hadSelect = hadSelect;
    }
}
