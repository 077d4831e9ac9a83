package com.ixrorel.basic.http;

/**
 * Answer of a request started with HttpTool.start, delivered on the main thread. onWillComplete
 * follows onSuccess or onFailure with the result code.
 */
public interface Response<T> {

    void onSuccess(T data);

    default void onFailure(int code, String msg) {
    }

    default void onWillComplete(int code) {
    }
}
