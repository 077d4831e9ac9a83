/*
 * Tracks a video view's source, state and position without decoding anything: setting a source
 * prepares it, and autoPlay or seekTo then starts it. Every state change goes through changeState,
 * which calls the state listener only when the state really changes. Completion, errors and
 * episode choices reach the app only when complete(), sourceVideoPlayerError() or
 * chooseAnthology() is called.
 */
package com.aliyun.player.alivcplayerexpand.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.aliyun.player.IPlayer;
import com.aliyun.player.alivcplayerexpand.bean.AnthologyBean;
import com.aliyun.player.alivcplayerexpand.theme.Theme;
import com.aliyun.player.alivcplayerexpand.util.AliyunScreenMode;
import com.aliyun.player.alivcplayerexpand.view.tipsview.OnTipsViewBackClickListener;
import com.aliyun.player.alivcplayerexpand.view.tipsview.TipsView;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Aliyun player demo module's video view (a renderer; not served). It decodes
 * nothing: it keeps the source, the play state and position, and calls the app's listeners when
 * the state changes, an episode is chosen (chooseAnthology), the video ends (complete) or an error
 * is shown. States follow the player's numbering: 0 idle, 2 prepared, 3 started, 4 paused,
 * 5 stopped, 6 completed, 7 error.
 */
public class AliyunVodPlayerView extends FrameLayout {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_STARTED = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_STOPPED = 5;
    public static final int STATE_COMPLETION = 6;
    public static final int STATE_ERROR = 7;

    public interface OnSoftKeyHideListener {
        void softKeyHide();

        void onClickPaint();
    }

    public interface OnScreenBrightnessListener {
        void onScreenBrightness(int brightness);
    }

    public interface OnAnthologyItemClickListener {
        void onAnthologyItemClick(String contentId);
    }

    public interface OnTipsViewShowHideListener {
        void hide();

        void show();
    }

    public interface OnViewShowHideListener {
        void onHide();

        void onShow();
    }

    public interface OutOnVideoPlayerStateChangedListener {
        void onPlayChangeState(int currentState, int newState);
    }

    public interface OnSelfGestureListener {
        void singleTap();

        void doubleTap();
    }

    public interface OnNetViewShowListener {
        void show();
    }

    public interface OnScreenModeClickListener {
        void onClick();
    }

    public interface OnSizeChangeListener {
        void onSizeChanged(int width, int height);
    }

    public interface NetConnectedListener {
        void onNetUnConnected();

        void onReNetConnected(boolean isReconnect);
    }

    /** The video's size, as changeSize last gave it. */
    public int mWidth;
    public int mHeight;
    private AliyunScreenMode screenMode = AliyunScreenMode.Small;
    private OnScreenModeClickListener screenModeClickListener;
    private OnSizeChangeListener sizeChangeListener;
    private android.view.View replayView;
    private boolean mute;
    private OnSelfGestureListener gestureListener;
    private UrlSource urlSource;
    private VidAuth vidAuth;
    private String title;
    private int playerState = STATE_IDLE;
    private long position;
    private long duration;
    private boolean autoPlay;
    private boolean replayShown;
    private boolean screenLocked;
    private boolean tipsErrorBack;
    private int screenBrightness;
    private boolean supportAnthology;
    private String currentAnthology;
    private final List<AnthologyBean> anthology = new ArrayList<>();

    private IPlayer.OnCompletionListener completionListener;
    private OnAnthologyItemClickListener anthologyItemClickListener;
    private OnTipsViewShowHideListener tipsViewShowHideListener;
    private OutOnVideoPlayerStateChangedListener stateChangedListener;
    private OnTipsViewBackClickListener tipsViewBackClickListener;

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWatchScreen(boolean watchScreen) {
    }

    public void setVerHideBackAndTitle(boolean hide) {
    }

    public void setTheme(Theme theme) {
    }

    public void setNeedCover(boolean needCover) {
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void startNetWatch() {
    }

    /** Controls (play button, progress) hidden, as on a banner. */
    public void setOperatorPlay(boolean operatorPlay) {
    }

    public void setBannerPlay() {
    }

    /**
     * Only stores the flag in this stub; no audio is silenced, whereas the Aliyun player mutes its
     * output.
     */
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }

    public void setOnSelfGestureListener(OnSelfGestureListener listener) {
        gestureListener = listener;
        // Only single taps are reported here, through a plain click listener, so doubleTap is
        // never called in this stub.
        setOnClickListener(v -> gestureListener.singleTap());
    }

    public void setOnNetViewShowListener(OnNetViewShowListener listener) {
    }

    public void pause() {
        if (playerState == STATE_STARTED) {
            changeState(STATE_PAUSED);
        }
    }

    public void showTipsErrorBack(boolean show) {
        tipsErrorBack = show;
    }

    public boolean isTipsErrorBack() {
        return tipsErrorBack;
    }

    public void setSoftKeyHideListener(OnSoftKeyHideListener listener) {
    }

    public void setOnTipsViewBackClickListener(OnTipsViewBackClickListener listener) {
        tipsViewBackClickListener = listener;
    }

    public void setOnAnthologyItemClickListener(OnAnthologyItemClickListener listener) {
        anthologyItemClickListener = listener;
    }

    public void setOnScreenBrightness(OnScreenBrightnessListener listener) {
    }

    public void setOnTipClickListener(TipsView.OnTipClickListener listener) {
    }

    public void setOnTipsViewShowHideListener(OnTipsViewShowHideListener listener) {
        tipsViewShowHideListener = listener;
    }

    public void setOnViewShowHideListener(OnViewShowHideListener listener) {
    }

    public void setOutOnVideoPlayerStateChangedListener(OutOnVideoPlayerStateChangedListener listener) {
        stateChangedListener = listener;
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    /** The back button of the controls: it goes to the tips view's back listener. */
    public void onControlBackClick() {
        if (tipsViewBackClickListener != null && playerState == STATE_ERROR) {
            tipsViewBackClickListener.onBackClick();
        }
    }

    /**
     * Ignored in this stub, while the Aliyun player applies the scale mode to how the picture
     * fills the view.
     */
    public void setScaleMode(IPlayer.ScaleMode mode) {
    }

    public void hideScreenModeBtn(boolean hide) {
    }

    public void showReplay(boolean show) {
        replayShown = show;
    }

    public boolean isReplayShown() {
        return replayShown;
    }

    public void lockScreen(boolean lock) {
        screenLocked = lock;
    }

    public void hideOnlyBack(boolean hide) {
    }

    public void needOnlyFullScreenPlay(boolean only) {
    }

    /** Shows view over the finished video instead of the replay button. */
    public void showSelfReplay(android.view.View view) {
        replayView = view;
        replayShown = view != null;
    }

    public android.view.View getSelfReplayView() {
        return replayView;
    }

    public void rePlay() {
        replayShown = false;
        position = 0;
        start();
    }

    public void setOnScreenModeClickListener(OnScreenModeClickListener listener) {
        screenModeClickListener = listener;
    }

    /** The screen-mode button of the controls was tapped. */
    public void clickScreenMode() {
        if (screenModeClickListener != null) screenModeClickListener.onClick();
    }

    public AliyunScreenMode getCurrentScreenMode() {
        return screenMode;
    }

    public void setCurrentScreenMode(AliyunScreenMode mode) {
        screenMode = mode;
    }

    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        sizeChangeListener = listener;
    }

    public void changeSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        if (sizeChangeListener != null) sizeChangeListener.onSizeChanged(width, height);
    }

    /** The view's height, animated by the page (property "trueHeight"). */
    public void setTrueHeight(int height) {
        getLayoutParams().height = height;
        requestLayout();
    }

    public void setLocalSource(UrlSource source) {
        setLocalSource(source, false);
    }

    public void setLocalSource(UrlSource source, boolean fromDownload) {
        urlSource = source;
        vidAuth = null;
        prepare();
    }

    public void setAuthInfo(VidAuth auth) {
        vidAuth = auth;
        urlSource = null;
        prepare();
    }

    public UrlSource getUrlSource() {
        return urlSource;
    }

    public VidAuth getVidAuth() {
        return vidAuth;
    }

    private void prepare() {
        position = 0;
        replayShown = false;
        changeState(STATE_PREPARED);
        if (autoPlay) {
            start();
        }
    }

    public void seekTo(int positionMs) {
        position = positionMs;
        if (playerState == STATE_PREPARED || playerState == STATE_COMPLETION) {
            start();
        }
    }

    public void start() {
        if (urlSource != null || vidAuth != null) {
            changeState(STATE_STARTED);
        }
    }

    public boolean isPlaying() {
        return playerState == STATE_STARTED;
    }

    /**
     * Unlike a real player, the position here never advances with time: it changes only through
     * seekTo, rePlay, complete or a new source.
     */
    public long getCurrentPosition() {
        return position;
    }

    /**
     * Stays 0 until setDuration is called, whereas the Aliyun player reads the length from the
     * media once it is prepared.
     */
    public long getDuration() {
        return duration;
    }

    /** The length of the media, known once the real player has read it. */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getPlayerState() {
        return playerState;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setCurrentAnthology(String contentId) {
        currentAnthology = contentId;
    }

    public String getCurrentAnthology() {
        return currentAnthology;
    }

    public void setAnthologyItem(List<AnthologyBean> list) {
        anthology.clear();
        anthology.addAll(list);
    }

    public List<AnthologyBean> getAnthologyItems() {
        return anthology;
    }

    public void setSupportAnthology(boolean support) {
        supportAnthology = support;
    }

    public boolean isSupportAnthology() {
        return supportAnthology;
    }

    /** The user picked an episode in the episode list. */
    public void chooseAnthology(String contentId) {
        if (supportAnthology && anthologyItemClickListener != null) {
            anthologyItemClickListener.onAnthologyItemClick(contentId);
        }
    }

    /** The media played to its end. */
    public void complete() {
        position = duration;
        changeState(STATE_COMPLETION);
        if (completionListener != null) {
            completionListener.onCompletion();
        }
    }

    public void sourceVideoPlayerError(ErrorInfo errorInfo) {
        changeState(STATE_ERROR);
        if (tipsViewShowHideListener != null) {
            tipsViewShowHideListener.show();
        }
    }

    public void setScreenBrightness(int brightness) {
        screenBrightness = brightness;
    }

    public int getScreenBrightness() {
        return screenBrightness;
    }

    public void onResume() {
        if (autoPlay && playerState == STATE_PAUSED) {
            changeState(STATE_STARTED);
        }
    }

    public void onStop() {
        if (playerState == STATE_STARTED) {
            changeState(STATE_PAUSED);
        }
    }

    public void onDestroy() {
        changeState(STATE_STOPPED);
        urlSource = null;
        vidAuth = null;
    }

    private void changeState(int newState) {
        int old = playerState;
        playerState = newState;
        if (old != newState && stateChangedListener != null) {
            stateChangedListener.onPlayChangeState(old, newState);
        }
    }
}
