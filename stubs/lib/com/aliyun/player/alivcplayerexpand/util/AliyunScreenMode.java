package com.aliyun.player.alivcplayerexpand.util;

/** Stand-in for the Aliyun player demo module's screen modes (not served). */
public enum AliyunScreenMode {
    Small, Full, VERTICAL_FULL
}
