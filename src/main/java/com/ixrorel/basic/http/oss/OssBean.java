package com.ixrorel.basic.http.oss;

/** An uploaded file: where it can be loaded from. */
public class OssBean {
    public String linkUrl;

    public String getLinkUrl() {
        return linkUrl;
    }
}
