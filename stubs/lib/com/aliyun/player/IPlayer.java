package com.aliyun.player;

/** Stand-in for the Aliyun player's interface (not served): the names the app uses. */
public interface IPlayer {
    enum ScaleMode {SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_TO_FILL}
}
