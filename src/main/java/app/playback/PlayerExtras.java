/*
 * Intent extra keys. build puts NOTIFICATION_EXTRA on the intent that opens the player.
 */
package app.playback;

public interface PlayerExtras {
    String NOTIFICATION_EXTRA = "me.wcy.music.notification";
    String MUSIC_LIST_TYPE = "music_list_type";
    String TING_UID = "ting_uid";
}
