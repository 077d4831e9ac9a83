package com.norvino.sopan.bean;

/** The server's answer to a WeChat code: the session it opened. */
public class WxTransBean {
    public String accessToken;
    public String openid;
    public String unionid;
}
