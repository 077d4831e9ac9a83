package com.zendemex.base.bean;

/**
 * What to share on one platform (wechat, moments, qq, weibo): title, text, link and picture.
 */
public class ShareInfoBean {
    public String platform;
    public String title;
    public String content;
    public String linurl;
    public String image;
}
