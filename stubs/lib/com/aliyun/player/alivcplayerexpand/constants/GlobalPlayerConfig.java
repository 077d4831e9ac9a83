package com.aliyun.player.alivcplayerexpand.constants;

/** Stand-in for the Aliyun player demo module's settings (not served). */
public class GlobalPlayerConfig {
    public static class PlayConfig {
        /** "LD" on mobile data, "FD" otherwise. */
        public static String mDefaultQuality = "FD";
    }
}
