package com.aliyun.player.alivcplayerexpand.theme;

/** Stand-in for the Aliyun player demo module's control colours (not served). */
public enum Theme {
    Blue, Green, Orange, Red
}
