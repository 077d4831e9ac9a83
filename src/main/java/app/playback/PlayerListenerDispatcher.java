/*
 * A lazily created singleton that forwards each PlayerListener and SeekBar callback to every
 * registered adapter. It follows the map's insertion order and skips null entries. Listeners are
 * keyed by an integer code. onPlay also posts a PlayEvent on the default EventBus, resets the
 * audio countdown timer and sets the stored AudioTime_Update value to 0. The map is iterated
 * directly, so adding or removing a listener from inside a callback throws
 * ConcurrentModificationException.
 */
package app.playback;

import android.widget.SeekBar;

import com.ixrorel.basic.cache.UserDefaults;
import com.norvino.sopan.bean.MusicBean;

import app.util.AudioCountDownTimer;

import java.util.LinkedHashMap;
import java.util.Map;

public class PlayerListenerDispatcher implements PlayerListener, SeekBar.OnSeekBarChangeListener {

    public static PlayerListenerDispatcher instance;
    /**
     * LinkedHashMap keeps the order in which codes were first added. Putting an existing code
     * again replaces the listener but keeps its place in that order.
     */
    public Map<Integer, PlayerListenerAdapter> listeners = new LinkedHashMap<>();

    public static PlayerListenerDispatcher getInstance() {
        if (instance == null) {
            instance = new PlayerListenerDispatcher();
        }
        return instance;
    }

    /**
     * A second listener under the same code replaces the first, so each code holds at most one
     * listener.
     */
    public void addListener(int code, PlayerListenerAdapter playerListener) {
        listeners.put(code, playerListener);
    }

    @Override
    public void onTimeUpdate(long time) {
        for (PlayerListenerAdapter listener : listeners.values()) {
            if (listener != null) {
                listener.onTimeUpdate(time);
            }
        }
    }

    @Override
    public void onPlay() {
        for (PlayerListenerAdapter listener : listeners.values()) {
            if (listener != null) {
                listener.onPlay();
            }
        }
        // The event is posted only after every listener's onPlay has returned.
        org.greenrobot.eventbus.EventBus.getDefault().post(new PlayEvent());
        //1、销毁 计时器  2、重置
        AudioCountDownTimer.obtainTimer(false).clearTextView();
        AudioCountDownTimer.obtainTimer(true);
        // The stored time is reset to 0.
        UserDefaults.getInstance().setValue("AudioTime_Update", 0);
    }

    public void refreshNotification() {
    }

    public boolean hasListener(int code) {
        return listeners.containsKey(code);
    }

    /**
     * Removing a code that is not registered does nothing.
     */
    public void removeListener(int code) {
        listeners.remove(code);
    }

    @Override
    public void onSeek(int current) {
        for (PlayerListenerAdapter listener : listeners.values()) {
            if (listener != null) {
                listener.onSeek(current);
            }
        }
    }

    @Override
    public void onMusicChanged(MusicBean musicBean) {
        for (PlayerListenerAdapter listener : listeners.values()) {
            if (listener != null) {
                listener.onMusicChanged(musicBean);
            }
        }

    }

    @Override
    public boolean isPlaying() {
        // Returns the answer of the first non-null listener in insertion order. With an empty map,
        // or only null entries, the result is true.
        for (PlayerListenerAdapter listener : listeners.values()) {
            if (listener != null) {
                return listener.isPlaying();
            }
        }
        return true;
    }

    @Override
    public void onPause() {
        for (PlayerListenerAdapter listener : listeners.values()) {
            if (listener != null) {
                listener.onPause();
            }
        }
    }

    @Override
    public void onPrepared() {
        refreshNotification();

        for (PlayerListenerAdapter listener : listeners.values()) {
            if (listener != null) {
                listener.onPrepared();
            }
        }
    }

    @Override
    public void onStop() {
        refreshNotification();
        for (PlayerListenerAdapter listener : listeners.values()) {
            if (listener != null) {
                listener.onStop();
            }
        }
    }

    @Override
    public void onProgress(int progress) {
        for (PlayerListenerAdapter listener : listeners.values()) {
            if (listener != null) {
                listener.onProgress(progress);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        for (PlayerListenerAdapter listener : listeners.values()) {
            if (listener != null) {
                listener.onProgressChanged(seekBar, i, b);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        for (PlayerListenerAdapter listener : listeners.values()) {
            if (listener != null) {
                listener.onStartTrackingTouch(seekBar);
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        for (PlayerListenerAdapter listener : listeners.values()) {
            if (listener != null) {
                listener.onStopTrackingTouch(seekBar);
            }
        }
    }

}
