package com.norvino.sopan.bean;

/** Posted when WeChat hands back a sign-in code. */
public class WXEntryEvent {
    private final String code;

    public WXEntryEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
