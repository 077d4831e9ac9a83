package com.ixrorel.basic.bean;

/**
 * The server's answer: result 1 is success; other codes are errors with msg.
 */
public class ResponseBean<T> {
    public int result;
    public String msg;
    public T data;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
