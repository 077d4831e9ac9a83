package com.aliyun.player.nativeclass;

/** Stand-in for the Aliyun player's track (a quality or stream; not served). */
public class TrackInfo {
}
