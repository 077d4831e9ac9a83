/*
 * Pauses playback on each broadcast it gets, but only once PlayerManager has its service bound, so
 * an unbound service is never reached.
 */
package com.norvino.sopan.audio.play;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.playback.PlayerManager;

/**
 * 耳机拔出时暂停播放
 */
public class NoisyAudioStreamReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (PlayerManager.getInstance().isServiceBound()) {
            PlayerManager.getInstance().getPlayService().pausePlayback();
        }
    }
}
