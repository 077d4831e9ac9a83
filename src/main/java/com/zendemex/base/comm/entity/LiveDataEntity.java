package com.zendemex.base.comm.entity;

/** A LiveDataBus message: code says what it is, data carries it. */
public class LiveDataEntity {
    public int code;
    public Object data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
