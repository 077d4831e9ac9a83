package com.norvino.sopan.bean;

/** A page's request to show or hide a native button, and the scheme it opens. */
public class ScaleToImBean {
    public boolean show;
    public String scheme;

    public boolean isShow() {
        return show;
    }

    public String getScheme() {
        return scheme;
    }
}
