package com.ixrorel.basic.http;

/** What a download emits: the task's answer. */
public class Result<T> {
    private final T data;

    public Result(T data) {
        this.data = data;
    }

    public T data() {
        return data;
    }
}
