/*
 * Two public fields set by the constructor; voice is an untyped Object, so a receiver casts it to
 * use it.
 */
package com.norvino.sopan.bean.event;

/**
 * 语音播放控制：voice 为要播放的语音（null 表示当前的），action 2 停止
 */
public class VoicePlayerEvent {
    public Object voice;
    public int action;

    public VoicePlayerEvent(Object voice, int action) {
        this.voice = voice;
        this.action = action;
    }
}
