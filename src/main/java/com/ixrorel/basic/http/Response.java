package com.ixrorel.basic.http;

/**
 * Answer of a request started with HttpTool.start, delivered on the main thread. onWillComplete
 * comes before onSuccess or onFailure, with the result code.
 */
public interface Response<T> {

    default void onSuccess(T data) {
    }

    /** The answer with the server's message; by default it hands the data to onSuccess. */
    default void onSuccessMsg(T data, String msg) {
        onSuccess(data);
    }

    default void onFailure(int code, String msg) {
    }

    default void onWillComplete(int code) {
    }
}
