/*
 * Shows one voice clip as a play button labelled with its duration and an optional delete button.
 * Playback goes through a SinglePlayer supplied from outside and keyed by the clip's play URL, so
 * the widget asks the player whether this clip is playing instead of keeping its own flag. The
 * play button's selected state marks playback and is cleared by the callback handed to the player.
 * Taps on play do nothing until both setPlayer and setVoiceBean have been called.
 */
package com.norvino.sopan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrorel.basic.utils.TimeUtils;
import com.norvino.sopan.R;
import com.norvino.sopan.bean.VoiceBean;
import com.norvino.sopan.video.media.SinglePlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * A voice clip of a post: a tap plays or stops it through the screen's SinglePlayer; when
 * editable, its delete button drops the clip and tells the event listener.
 */
public class VoicePlayerItemWidget extends LinearLayout {

    public interface OnEventListener {
        void onDelete();
    }

    private final TextView playButton;
    private final TextView deleteButton;
    private SinglePlayer player;
    private VoiceBean voiceBean;
    private OnEventListener onEventListener;

    public VoicePlayerItemWidget(Context context) {
        this(context, null);
    }

    public VoicePlayerItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_voice_player_item, this);
        playButton = findViewById(R.id.btn_play);
        deleteButton = findViewById(R.id.btn_delete);
        playButton.setOnClickListener(v -> togglePlay());
        deleteButton.setOnClickListener(v -> {
            // Stops the player only when it is playing this clip, so deleting does not cut off
            // another clip sharing the same player.
            if (player != null && voiceBean != null && player.isPlaying(voiceBean.getPlayUrl())) {
                player.stop();
            }
            // After this, getVoices returns an empty list and taps on play do nothing; the
            // listener is told only after the clip is dropped.
            voiceBean = null;
            if (onEventListener != null) {
                onEventListener.onDelete();
            }
        });
    }

    public void setEditable(boolean editable) {
        deleteButton.setVisibility(editable ? VISIBLE : GONE);
    }

    public void setPlayer(SinglePlayer player) {
        this.player = player;
    }

    public void setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }

    public void setVoiceBean(VoiceBean voiceBean) {
        this.voiceBean = voiceBean;
        // A new clip starts unselected whatever the previous one was doing.
        playButton.setSelected(false);
        // A null clip leaves the label empty; otherwise the duration is formatted by
        // TimeUtils.formatDuration after a play symbol.
        playButton.setText(voiceBean == null ? "" : "▶ " + TimeUtils.formatDuration(voiceBean.getDuration()));
    }

    /** The clip as a list (empty when there is none). */
    public List<VoiceBean> getVoices() {
        List<VoiceBean> voices = new ArrayList<>();
        if (voiceBean != null) {
            voices.add(voiceBean);
        }
        return voices;
    }

    private void togglePlay() {
        if (player == null || voiceBean == null) {
            return;
        }
        if (player.isPlaying(voiceBean.getPlayUrl())) {
            player.stop();
        } else {
            playButton.setSelected(true);
            // The callback passed to play is what clears the selected state again.
            player.play(voiceBean.getPlayUrl(), () -> playButton.setSelected(false));
        }
    }
}
