/*
 * Callbacks for playback events: time, progress and seek updates, play, pause and stop,
 * preparation and track changes. isPlaying asks for the current state.
 */
package app.playback;

import com.norvino.sopan.bean.MusicBean;

public interface PlayerListener {
    void onTimeUpdate(long time);

    void onPlay();

    void onMusicChanged(MusicBean musicBean);

    boolean isPlaying();

    void onPause();

    void onPrepared();

    void onStop();

    void onProgress(int progress);

    void onSeek(int progress);
}
