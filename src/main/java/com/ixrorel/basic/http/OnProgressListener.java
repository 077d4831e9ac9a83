/*
 * Reports transfer progress in bytes; onStart is optional to implement.
 */
package com.ixrorel.basic.http;

public interface OnProgressListener {
    default void onStart(long totalSize) {
    }

    void onProgressChanged(long progress);

    void onFinish();
}
