package com.aliyun.player.alivcplayerexpand.listener;

/** Stand-in for the Aliyun player demo module's stop callback (not served). */
public interface OnStoppedListener {
    void onStop();
}
