/*
 * Gives every PlayerListener and SeekBar callback an empty body except onProgress and isPlaying,
 * so subclasses override only what they handle. PlayerListenerDispatcher keeps its listeners as
 * this type.
 */
package app.playback;

import android.widget.SeekBar;

import com.norvino.sopan.bean.MusicBean;

public abstract class PlayerListenerAdapter implements PlayerListener, SeekBar.OnSeekBarChangeListener {
    @Override
    public void onPlay() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onStop() {
    }

    /**
     * Declared abstract again so that every subclass must handle progress updates.
     */
    @Override
    public abstract void onProgress(int progress);


    @Override
    public void onSeek(int current) {

    }

    @Override
    public void onTimeUpdate(long time) {

    }

    @Override
    public void onMusicChanged(MusicBean musicBean) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
