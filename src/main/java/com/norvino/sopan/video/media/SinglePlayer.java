package com.norvino.sopan.video.media;

import android.content.Context;
import android.media.MediaPlayer;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.io.IOException;

/**
 * The one voice player of a screen: playing a clip stops the one before. It stops when the
 * screen pauses and is released with it.
 */
public class SinglePlayer implements DefaultLifecycleObserver {

    public interface OnStopListener {
        void onStop();
    }

    private final Context context;
    private MediaPlayer mediaPlayer;
    private String playingUrl;
    private OnStopListener stopListener;

    public SinglePlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Plays url from its start; listener hears when it ends or is stopped. */
    public void play(String url, OnStopListener listener) {
        stop();
        mediaPlayer = new MediaPlayer();
        playingUrl = url;
        stopListener = listener;
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnCompletionListener(mp -> stop());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            stop();
        }
    }

    public boolean isPlaying(String url) {
        return mediaPlayer != null && url != null && url.equals(playingUrl);
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playingUrl = null;
        OnStopListener listener = stopListener;
        stopListener = null;
        if (listener != null) {
            listener.onStop();
        }
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        stop();
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        stop();
        owner.getLifecycle().removeObserver(this);
    }
}
