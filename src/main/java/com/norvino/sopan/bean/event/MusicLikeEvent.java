package com.norvino.sopan.bean.event;

/**
 * 音乐点赞或取消点赞后发出的事件
 */
public class MusicLikeEvent {
    /** 1: a liked item was opened from the likes tab. */
    public int type;

    public MusicLikeEvent() {
    }

    public MusicLikeEvent(int type) {
        this.type = type;
    }
}
