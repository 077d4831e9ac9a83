package com.norvino.sopan.bean;

/** A request's state for observers: 0 finished, 1 success with data, 2 failure with msg and code. */
public class TaskObserverBean {
    public int state;
    public Object data;
    public String msg;
    public int code;

    public TaskObserverBean(int state, Object data) {
        this.state = state;
        this.data = data;
    }

    public TaskObserverBean(int state, String msg, int code) {
        this.state = state;
        this.msg = msg;
        this.code = code;
    }
}
