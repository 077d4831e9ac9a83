/*
 * Field names keep the snake_case form, so any by-name JSON mapping needs those exact keys; there
 * are getters and no setters.
 */
package com.norvino.sopan.bean;

/** WeChat's answer to a sign-in code. */
public class WXAccessTokenBean {
    public String access_token;
    public String openid;
    public String unionid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }
}
