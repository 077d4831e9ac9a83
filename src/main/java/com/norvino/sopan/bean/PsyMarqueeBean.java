package com.norvino.sopan.bean;

/** One "user X just finished test Y" line of the tests home page. */
public class PsyMarqueeBean {
    public String nickName;
    public String title;
    public String scheme;
}
