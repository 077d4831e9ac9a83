package com.zendemex.base.bean;

/**
 * An image in its sizes: s small, m middle, b big, url the original.
 */
public class CoverBean {
    public String s;
    public String m;
    public String b;
    public String url;

    public String getS() {
        return s;
    }

    public String getM() {
        return m;
    }

    public String getB() {
        return b;
    }

    public String getUrl() {
        return url;
    }
}
