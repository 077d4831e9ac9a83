package com.zendemex.base.bean;

/** A failed request for the log: its path, params, code and message. */
public class ZhaoLogEvent {
    public String path;
    public String params;
    public int code;
    public String message;

    public ZhaoLogEvent(String path, String params, int code, String message) {
        this.path = path;
        this.params = params;
        this.code = code;
        this.message = message;
    }
}
