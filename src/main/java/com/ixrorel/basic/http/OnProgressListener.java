package com.ixrorel.basic.http;

public interface OnProgressListener {
    void onStart(long totalSize);

    void onProgressChanged(long progress);

    void onFinish();
}
