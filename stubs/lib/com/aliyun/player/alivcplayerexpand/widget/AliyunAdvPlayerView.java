/*
 * Keeps an advert player's play state without decoding or showing any media; playback ends only
 * when complete() is called, and taps reach the gesture listener through a GestureDetector.
 */
package com.aliyun.player.alivcplayerexpand.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.aliyun.player.IPlayer;
import com.aliyun.player.source.UrlSource;

/**
 * Stand-in for the Aliyun advert player view (a renderer; not served). It decodes nothing: it
 * keeps the play state, reports taps, and reports completion when complete() is called.
 */
public class AliyunAdvPlayerView extends FrameLayout {

    public interface OnSelfGestureListener {
        void singleTap();

        void doubleTap();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    private UrlSource source;
    private boolean autoPlay;
    private boolean playing;
    private boolean mute;
    private IPlayer.ScaleMode scaleMode;
    private OnCompletionListener completionListener;
    private OnSelfGestureListener gestureListener;
    private final GestureDetector detector;

    public AliyunAdvPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (gestureListener != null) gestureListener.singleTap();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (gestureListener != null) gestureListener.doubleTap();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    public void setLocalSource(UrlSource source) {
        this.source = source;
        playing = autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (autoPlay && source != null) playing = true;
    }

    public void setScaleMode(IPlayer.ScaleMode mode) {
        this.scaleMode = mode;
    }

    public void setOperatorPlay(boolean operatorPlay) {
    }

    /**
     * Only records the flag here, while the Aliyun player would also silence its audio output.
     */
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setOnSelfGestureListener(OnSelfGestureListener listener) {
        this.gestureListener = listener;
    }

    /** The media played to its end. */
    public void complete() {
        playing = false;
        if (completionListener != null) completionListener.onCompletion();
    }

    public void onResume() {
        if (autoPlay && source != null) playing = true;
    }

    public void onStop() {
        playing = false;
    }

    public void onDestroy() {
        playing = false;
        source = null;
    }
}
