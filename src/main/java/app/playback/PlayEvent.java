package app.playback;

/**
 * 开始播放时通过事件总线发送的事件
 * */
public class PlayEvent {

}
