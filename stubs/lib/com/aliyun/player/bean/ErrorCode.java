package com.aliyun.player.bean;

/** Stand-in for the Aliyun player's error codes (not served): the ones the app names. */
public enum ErrorCode {
    ERROR_ARTP_STREAM_NOT_FOUND
}
