/*
 * Action strings for media-control broadcasts (clear notification, play/pause, next, previous)
 * plus the system volume-changed broadcast.
 */
package app.playback;

public interface PlayerActions {
    String CLEAR_NOTIFICATION_ACTION = "me.wcy.music.ACTION_MEDIA_CLEAR_NOTIFICATION";
    String PLAY_PAUSE_ACTION = "me.wcy.music.ACTION_MEDIA_PLAY_PAUSE";
    String NEXT_ACTION = "me.wcy.music.ACTION_MEDIA_NEXT";
    String PREVIOUS_ACTION = "me.wcy.music.ACTION_MEDIA_PREVIOUS";
    String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
}
