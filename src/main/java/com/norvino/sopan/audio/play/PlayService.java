/*
 * Runs music playback in an Android service around one MediaPlayer and a playlist taken from
 * PlayerManager. Requests arrive either as start intents (a musicId extra or a notification
 * action) or as direct calls through the binder. play chooses an audio address from the saved
 * quality setting and prepares it asynchronously through the caching proxy; the prepared listener
 * then starts playback. playState (idle, preparing, playing, paused) gates most control methods,
 * and each change is pushed to the keyed PlayerListener map. One Handler drives both the 100 ms
 * progress ticks and the one-second sleep-timer countdown.
 */
package com.norvino.sopan.audio.play;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.cache.UserDefaults;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.view.UIToast;
import com.google.gson.reflect.TypeToken;
import com.norvino.sopan.bean.MusicBean;
import com.norvino.sopan.ui.music.MusicPlayActivity;
import com.zendemex.base.dao.CurrentData;

import com.zendemex.base.task.CmsAlbumTask;
import app.common.Logger;
import app.common.StringUtils;
import app.playback.NotificationHelper;
import app.main.core.media.player.PlayCache;
import app.playback.PlayerListener;
import app.playback.PlayerManager;
import app.util.ActivityManager;
import app.main.core.task.ActionAddTask;

import com.danikula.videocache.HttpProxyCacheServer;

import app.disposable.DisposableHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 播放音乐的服务，主要用于管理音乐播放进度等
 */
public class PlayService extends Service implements MediaPlayer.OnCompletionListener,
        AudioManager.OnAudioFocusChangeListener {

    public static final String TAG = "Service";

    /**
     * Delay between progress ticks; at 100 ms, listeners get about ten onProgress calls per second
     * while playing.
     */
    public static final long PROGRESS_INTERVAL_MS = 100L;

    //播放控制相关
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;

    public AudioManager audioManager;
    public MusicBean currentMusic;//播放的音乐
    public int currentIndex;//当前index
    /**
     * Taken from PlayerManager once, at construction; the field is final, so every change here is
     * made in place rather than by replacing the list.
     */
    public final List<MusicBean> playList = PlayerManager.getInstance().getPlaylist();

    public final IntentFilter noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    public final NoisyAudioStreamReceiver noisyReceiver = new NoisyAudioStreamReceiver();
    /**
     * Lets stopFromNotification unregister noisyReceiver only after startPlayback has registered
     * it.
     */
    public boolean receiverRegistered = false;//耳机拔出广播是否注册

    /**
     * Last known position in milliseconds, written by progressRunnable and seekTo.
     */
    public int position;//播放进度
    /**
     * Built without a Looper argument, so it runs on the thread that constructs the service; both
     * runnables are posted here.
     */
    public final Handler handler = new Handler();
    public long sleepTimeLeft;//休眠定时器剩余时间
    /**
     * Set to 1 when a focus loss pauses music that was playing, so that regaining focus resumes
     * only in that case.
     */
    public int pausedByFocus;
    /**
     * Released and set to null by stopAndRelease and stopFromNotification; play returns early once
     * it is null.
     */
    public MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Listeners keyed by a string the caller chooses; addCallback keeps the first listener for a
     * key and ignores later ones with the same key.
     */
    public final Map<String, PlayerListener> callbacks = new HashMap<>();
    public int playState = STATE_IDLE;

    /**
     * Delivers action to onStartCommand by starting this service with an explicit intent;
     * StatusBarReceiver uses it for the notification buttons.
     */
    public static void sendAction(Context context, String action) {
        Intent intent = new Intent(context, PlayService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    public PlayService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new PlayBinder, and every one of them hands back this same service
        // instance.
        return new PlayBinder();
    }

    public class PlayBinder extends Binder {

        public PlayService getService() {
            return PlayService.this;
        }
    }

    // 服务创建时
    @Override
    public void onCreate() {
        super.onCreate();
        Logger.i(TAG, "onCreate: " + PlayService.class.getSimpleName());

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Registering here sends every finished track through onCompletion and on to playNextAuto.
        mediaPlayer.setOnCompletionListener(this);

        NotificationHelper.register(this);

        // Listeners queued in PlayCache before the service existed are moved into callbacks, then
        // the cache is emptied so they are not added twice.
        HashMap<String, PlayerListener> map = PlayCache.Companion.getInstance().getListeners();
        if (map.size() > 0) {
            for (String key : map.keySet()) {
                addCallback(key, map.get(key));
            }
            PlayCache.Companion.getInstance().clear();
        }

    }

    // 服务停止时
    @Override
    public void onDestroy() {
        PlayerManager.getInstance().setPlayService(null);
        PlayCache.Companion.getInstance().clear();
        super.onDestroy();
        String message = "onDestroy: " + PlayService.class.getSimpleName();

        // Disposing the holder drops pending requests started by fetchMusicDetails and the report
        // methods.
        disposables.dispose();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String musicId = intent.getStringExtra("musicId");
            // A non-empty musicId, or an intent with no action, goes to playMusicById; only action
            // intents without a musicId reach the switch.
            if (!TextUtils.isEmpty(musicId) || intent.getAction() == null) {
                playMusicById(musicId);
            } else {
                String action = intent.getAction();
                switch (action) {
                    case "me.wcy.music.ACTION_MEDIA_PLAY_PAUSE":
                        togglePlayPause();
                        break;
                    case "me.wcy.music.ACTION_MEDIA_NEXT":
                        playNextAuto();
                        break;
                    case "me.wcy.music.ACTION_MEDIA_PREVIOUS":
                        skipToPrevious();
                        break;
                    case "me.wcy.music.ACTION_MEDIA_CLEAR_NOTIFICATION":
                        // With the player screen on top, playback is only paused and the
                        // notification removed; otherwise the whole service is torn down.
                        if (ActivityManager.Companion.getInstance().getTopActivity() instanceof MusicPlayActivity) {//判断当前页面
                            pausePlayback();
                            NotificationHelper.cancel();
                        } else {
                            stopFromNotification();
                        }
                        break;
                }
            }

        }
        // Set on every start command, even when intent is null, so PlayerManager refers to this
        // running service.
        PlayerManager.getInstance().setPlayService(this);
        return START_NOT_STICKY;//服务被杀死后系统不会自动重启服务
    }

    /*****************   播放获取状态    *****************/

    //是否正在播放
    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    //是否停止播放
    public boolean isStopped() {
        return playState == STATE_IDLE;
    }

    //是否是预加载状态
    public boolean isPreparing() {
        return playState == STATE_PREPARING;
    }

    //是否已经暂停
    public boolean isPaused() {
        return playState == STATE_PAUSED;
    }

    //点击切换音乐图标
    public void togglePlayPause() {
        // Tapping while preparing cancels the load; from idle it plays the track at currentIndex.
        if (isPreparing()) {
            stopPlayback();
        } else if (isPlaying()) {
            pausePlayback();
        } else if (isPaused()) {
            resume();
        } else {
            playAt(getCurrentIndex());
        }
    }

    //自动切换下一首音乐
    public void playNextAuto() {
        if (playList.isEmpty()) {
            return;
        }

        // Loop type 0 wraps to index 0 after the last track (with 3 tracks, index 2 goes to 0); 1
        // picks a random track; 2 or any other value pauses, rewinds to 0, then resumes from the
        // paused state.
        switch (getLoopType()) {
            case 0:
                currentIndex++;
                if (currentIndex >= playList.size()) {
                    currentIndex = 0;
                }
                playAt(currentIndex);
                break;
            case 1:
                playRandom();
                break;
            case 2:
            default:
                pausePlayback();
                seekTo(0);
                togglePlayPause();
        }
    }

    //点击切换下一首音乐
    public void skipToNext() {
        if (playList.isEmpty()) {
            return;
        }

        // Unlike playNextAuto, mode 2 stops and reloads the current track, and random mode falls
        // to default: it steps forward one track without wrapping and does nothing on the last
        // track.
        switch (getLoopType()) {
            case 0:
                currentIndex++;
                if (currentIndex >= playList.size()) {
                    currentIndex = 0;
                }
                playAt(currentIndex);
                break;
            case 2:
                stopPlayback();
                playAt(currentIndex);
                break;

            default:
                if (currentIndex + 1 >= playList.size()) {
                    return;
                }
                playAt(currentIndex + 1);
                break;
        }
    }

    //切换上一首音乐
    public void stepBackIndex() {
        if (playList.isEmpty()) {
            return;
        }

        // Mode 0 wraps from index 0 to the last track; other modes step back without wrapping and
        // ignore the call at index 0, leaving currentIndex for playAt to set.
        switch (getLoopType()) {
            case 0:
                currentIndex--;
                if (currentIndex == -1) {
                    currentIndex = playList.size() - 1;
                }
                playAt(currentIndex);
                break;
            default:
                if (currentIndex - 1 == -1) {
                    return;
                }
                int currentMusic = currentIndex;
                currentMusic--;
                playAt(currentMusic);
                break;
        }
    }

    //点击切换上一首音乐
    public void skipToPrevious() {
        if (playList.isEmpty()) {
            return;
        }

        // Mode 0 wraps like stepBackIndex, mode 1 picks a random track, and any other mode
        // restarts the current track.
        switch (getLoopType()) {
            case 0:
                currentIndex--;
                if (currentIndex == -1) {
                    currentIndex = playList.size() - 1;
                }
                playAt(currentIndex);
                break;
            case 1:
                playRandom();
                break;
            default:
                playAt(currentIndex);
                break;
        }
    }

    /*****************   播放状态相关     *****************/

    //继续播放音乐
    public void resume() {
        if (isPaused()) {
            // Acts only from the paused state; listeners get onStop only when startPlayback leaves
            // the player actually running.
            if (startPlayback(false) && callbacks.size() > 0) {
                for (String key : callbacks.keySet()) {
                    Objects.requireNonNull(callbacks.get(key)).onStop();
                }
            }
        }
    }

    //播放音乐
    private boolean startPlayback(boolean needNotity) {
        mediaPlayer.start();
        // Success is judged by isPlaying after start; the progress loop, foreground notification,
        // audio focus and noisy receiver are set up only on success.
        if (mediaPlayer.isPlaying()) {
            playState = STATE_PLAYING;

            handler.post(progressRunnable);
            NotificationHelper.showForeground(currentMusic);
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            //广播有关
            registerReceiver(noisyReceiver, noisyFilter);
            receiverRegistered = true;
        }
        //通知准备完成
        if (needNotity && callbacks.size() > 0) {
            for (String key : callbacks.keySet()) {
                callbacks.get(key).onPrepared();
            }
        }
        return mediaPlayer.isPlaying();
    }

    //音频焦点变化
    @Override
    public void onAudioFocusChange(int focusChange) {
        // Both transient and permanent loss pause. pausedByFocus is set only if music was playing,
        // so regaining focus never restarts music the user had paused; since the state is then
        // paused, togglePlayPause resumes it.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                if (pausedByFocus == 1) {
                    pausedByFocus = 0;
                    togglePlayPause();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                if (isPlaying()) {
                    pausedByFocus = 1;
                }
                pausePlayback();
                break;
        }
    }

    //暂停播放
    public void pausePlayback() {
        // Only a playing player is paused; the steps below undo what startPlayback set up, after
        // which each listener's onPlay is called.
        if (!isPlaying()) {
            return;
        }
        mediaPlayer.pause();
        playState = STATE_PAUSED;
        handler.removeCallbacks(progressRunnable);

        NotificationHelper.updateNotification(currentMusic);
        audioManager.abandonAudioFocus(this);
        unregisterReceiver(noisyReceiver);
        receiverRegistered = false;

        if (callbacks.size() > 0) {
            for (String key : callbacks.keySet()) {
                callbacks.get(key).onPlay();
            }
        }
    }

    //结束音乐播放流程
    public void stopPlayback() {
        if (isStopped()) {
            return;
        }
        // Pausing first releases focus and the receiver; reset then returns MediaPlayer to its
        // idle state so play can set a new data source.
        pausePlayback();
        mediaPlayer.reset();
        playState = STATE_IDLE;
    }

    //关闭服务时候的播放
    public void stopAndRelease() {
        // Full teardown, also reached from the sleep timer: afterwards mediaPlayer is null, so
        // play returns early for the rest of this instance's life.
        stopPlayback();
        removeSleepTimerCallbacks();

        mediaPlayer.reset();
        mediaPlayer.release();
        mediaPlayer = null;

        NotificationHelper.cancel();
        PlayerManager.getInstance().setPlayService(null);

        if (callbacks.size() > 0) {
            for (String key : callbacks.keySet()) {
                // Each listener's isPlaying is called as a last notice before the map is emptied.
                Objects.requireNonNull(callbacks.get(key)).isPlaying();
            }
            callbacks.clear();
        }
        this.stopSelf();
        NotificationHelper.unregister();
    }

    //关闭通知栏的播放
    public void stopFromNotification() {
        // Tears down like stopAndRelease, but pauses the player directly instead of going through
        // the playState guard, and closes the floating play bar if one is shown.
        mediaPlayer.pause();
        audioManager.abandonAudioFocus(this);
        if (receiverRegistered) {
            unregisterReceiver(noisyReceiver);
        }

        if (MyFloatWindowUtil.getInstance() != null && MyFloatWindowUtil.getInstance().getPlayBarView() != null) {
            MyFloatWindowUtil.getInstance().getPlayBarView().closeView();
        }
        playState = STATE_PAUSED;
        handler.removeCallbacks(progressRunnable);

        removeSleepTimerCallbacks();

        mediaPlayer.reset();
        mediaPlayer.release();
        mediaPlayer = null;

        NotificationHelper.cancel();

        if (callbacks.size() > 0) {
            for (String key : callbacks.keySet()) {
                Objects.requireNonNull(callbacks.get(key)).isPlaying();
            }
            callbacks.clear();
        }
        PlayerManager.getInstance().setPlayService(null);
        this.stopSelf();
        NotificationHelper.unregister();
    }

    //跳转到指定进度
    public void seekTo(final int progress) {
        // Ignored while idle or preparing, when no source is ready; position and listeners are
        // updated at once instead of waiting for the next tick.
        if (isPlaying() || isPaused()) {
            mediaPlayer.seekTo(progress);
            position = progress;
            if (callbacks.size() > 0) {
                for (String key : callbacks.keySet()) {
                    Objects.requireNonNull(callbacks.get(key)).onProgress(progress);
                }
            }
        }
    }

    private void removeSleepTimerCallbacks() {
        handler.removeCallbacks(sleepTimerRunnable);
    }

    /** Stops playback once millis have run out; 0 or less cancels the sleep timer. */
    public void startSleepTimer(long millis) {
        removeSleepTimerCallbacks();
        sleepTimeLeft = millis;
        if (millis > 0) {
            // The countdown ticks once a second and sleepTimerRunnable subtracts 1000 per tick, so
            // 3500 ms stops after four ticks: 2500, 1500, 500, then -500.
            handler.postDelayed(sleepTimerRunnable, 1000);
        }
    }

    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    public int getPosition() {
        return position;
    }

    public MusicBean getCurrentMusic() {
        return currentMusic;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public List<MusicBean> getPlayList() {
        return playList;
    }

    //播放模式 0顺序循环 1随机播放 2单曲循环
    public int getLoopType() {
        // The stored value is taken modulo 3, so 4 reads as 1 (random); a negative value stays
        // negative in Java and falls to each switch's default branch.
        return UserDefaults.getInstance().getValue("audioLoopType", 0) % 3;
    }

    //添加播放回调
    public void addCallback(String key, PlayerListener listener) {
        if (TextUtils.isEmpty(key) || listener == null) {
            return;
        }
        if (!callbacks.containsKey(key)) {
            callbacks.put(key, listener);
        }
    }

    public void removeCallback(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        callbacks.remove(key);
    }

    /**********************     播放音乐    **********************/

    public void clearPlayList() {
        playList.clear();
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * Plays the playlist entry with this id if there is one; otherwise it fetches details from the
     * server and plays the result without adding it to the list. currentIndex is left unchanged on
     * both paths.
     */
    public void playMusicById(final String musicId) {
        MusicBean musicBean = null;
        if (playList != null && playList.size() > 0) {
            for (MusicBean music : playList) {
                if (musicId.equals(music.getMusicId())) {
                    musicBean = music;
                    break;
                }
            }
            if (musicBean == null) {
                fetchMusicDetails(musicId, true);
            } else {
                play(musicBean);
            }
        } else {
            fetchMusicDetails(musicId, true);
        }
    }

    //网络请求获取音乐信息
    private void fetchMusicDetails(final String musicId, boolean isPlay) {

        // The response is parsed as ResponseBean<MusicBean>; onFailure does nothing, so a failed
        // lookup leaves playback as it was.
        InternalTask intent = new CmsAlbumTask<>("/zendemex/music/getMusicDetails", new TypeToken<ResponseBean<MusicBean>>() {
        }.getType());
        intent.addParams("musicId", musicId);

        disposables.add(HttpTool.start(intent, new Response<MusicBean>() {
            @Override
            public void onSuccess(MusicBean data) {
                if (isPlay) {
                    play(data);
                }
            }

            @Override
            public void onFailure(int status, String errMsg) {

            }
        }));
    }


    //申明Disposable
    public DisposableHolder disposables = new DisposableHolder();

    public void play(MusicBean music) {

        if (mediaPlayer == null) {
            return;
        }

        // When the playlist holds an entry with the same id, currentMusic takes that entry, so
        // listeners and the notification see the stored item.
        if (playList.size() > 0) {
            currentMusic = music;
            for (MusicBean item : playList) {
                if (music.getMusicId().equals(item.getMusicId())) {
                    currentMusic = item;
                    break;
                }

            }

        } else {
            currentMusic = music;

        }

        try {
            //播放通知接口
            if (CurrentData.getInstance().isLogin()) {
                reportContentProgress(music.getMusicId());
                reportContentStart(music.getMusicId());
                reportContentEnd(music.getMusicId());
            }

            // The address is handed to MediaPlayer through the caching proxy, so repeated plays
            // can be served from its local cache.
            HttpProxyCacheServer proxy = PlayerManager.getInstance().getProxy();

            // Reset comes before setDataSource because MediaPlayer accepts a data source only in
            // its idle state.
            mediaPlayer.reset();

            String url = "";
            //普通  高品质 无损
            String audioStr = "http://www.test.testa.asd.mp3";//占位地址，表示没有可用的音频
            // 高品质音质 reads getSuperiorUrl, 无损音质 reads getMediaUrl and 普通音质 reads
            // getNondestructiveUrl. Each tier falls back downward and rewrites the saved setting;
            // for example, 高品质音质 without a superior address but with a nondestructive one shows a
            // toast and saves 普通音质.
            switch (UserDefaults.getInstance().getValue("Music_Mode", "高品质音质")) {
                case "高品质音质":
                    if (music.getSuperiorUrl() != null && StringUtils.isNotEmpty(music.getSuperiorUrl().getAudio())) {
                        url = music.getSuperiorUrl().getAudio();
                    } else {
                        if (music.getNondestructiveUrl() != null && StringUtils.isNotEmpty(music.getNondestructiveUrl().getAudio())) {
                            showToast("暂无高品质，已切换普通音质");
                            url = music.getNondestructiveUrl().getAudio();
                        } else {
                            url = audioStr;
                        }
                        UserDefaults.getInstance().setValue("Music_Mode", "普通音质");
                    }
                    break;

                case "无损音质":
                    if (music.getMediaUrl() != null && StringUtils.isNotEmpty(music.getMediaUrl().getAudio())) {
                        url = music.getMediaUrl().getAudio();
                    } else {
                        if (music.getSuperiorUrl() != null && StringUtils.isNotEmpty(music.getSuperiorUrl().getAudio())) {
                            showToast("暂无无损音质，已切换高品质");
                            url = music.getSuperiorUrl().getAudio();
                            UserDefaults.getInstance().setValue("Music_Mode", "高品质音质");
                        } else {
                            if (music.getNondestructiveUrl() != null && StringUtils.isNotEmpty(music.getNondestructiveUrl().getAudio())) {
                                showToast("暂无高品质，已切换普通音质");
                                url = music.getNondestructiveUrl().getAudio();
                            } else {
                                url = audioStr;
                            }
                            UserDefaults.getInstance().setValue("Music_Mode", "普通音质");
                        }
                    }
                    break;

                case "普通音质":
                    if (music.getNondestructiveUrl() != null && StringUtils.isNotEmpty(music.getNondestructiveUrl().getAudio())) {
                        url = music.getNondestructiveUrl().getAudio();
                    } else {
                        url = audioStr;
                    }
                    break;
            }

            // When no tier under the chosen setting had audio, getMediaUrl is tried last. If that
            // fails too, currentIndex advances with wraparound and that track plays, but landing
            // on index 0 ends the chain, so a list with no playable track cannot recurse without
            // end.
            if (audioStr.equals(url)) {
                //没有可用地址时改用无损地址，否则跳到下一首
                if (music.getMediaUrl() != null && StringUtils.isNotEmpty(music.getMediaUrl().getAudio())) {
                    url = music.getMediaUrl().getAudio();
                    showToast("暂无普通音质，已切换高品质");
                    UserDefaults.getInstance().setValue("Music_Mode", "无损音质");
                } else {
                    currentIndex++;
                    if (currentIndex >= playList.size()) {
                        currentIndex = 0;
                    }
                    if (currentIndex != 0) {
                        playAt(currentIndex);
                    }
                    return;
                }

            }

            mediaPlayer.setDataSource(proxy.getProxyUrl(url));
            mediaPlayer.prepareAsync();
            // prepareAsync returns at once; preparedListener starts playback later only if the
            // state is still preparing, which is why it is set here.
            playState = STATE_PREPARING;
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            //加载中
            if (callbacks.size() > 0) {
                for (String key : callbacks.keySet()) {
                    // Listeners hear about the new track while it is still loading.
                    callbacks.get(key).onMusicChanged(music);
                }
            }
            NotificationHelper.showForeground(music);

        } catch (IOException e) {
            // An IOException from setDataSource leaves the service idle, so the next
            // togglePlayPause calls playAt again.
            playState = STATE_IDLE;
            e.printStackTrace();
        }
    }

    //资源准备就绪
    public final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // The state check drops a prepare that completes after stopPlayback has set the state
            // to idle.
            if (isPreparing()) {
                startPlayback(true);
            }
        }
    };

    //缓存进度
    public final MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {

        }
    };

    //音乐播放结束
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Each listener's isPlaying is called before playNextAuto chooses the next track by loop
        // mode.
        if (callbacks.size() > 0) {
            for (String key : callbacks.keySet()) {
                Objects.requireNonNull(callbacks.get(key)).isPlaying();
            }
        }
        playNextAuto();
    }

    //播放列表中指定位置的音乐
    public void playAt(int index) {
        if (playList.isEmpty()) {
            return;
        }

        // Out-of-range indexes wrap: -1 becomes the last index and anything at or past size
        // becomes 0, so with 5 tracks playAt(7) plays index 0.
        if (index < 0) {
            index = playList.size() - 1;
        } else if (index >= playList.size()) {
            index = 0;
        }
        currentIndex = index;
        play(playList.get(index));

    }

    //设置播放列表
    public void setPlayList(boolean isplay, List<MusicBean> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        // True replaces the list and false appends; currentIndex is then clamped to the last
        // entry, which gives -1 for an empty result.
        if (isplay) {
            playList.clear();
        }
        playList.addAll(list);
        if (currentIndex >= playList.size()) {
            currentIndex = playList.size() - 1;
        }
    }

    //移除播放列表中的音乐
    public void removeMusic(String musicId) {
        // Only the first match is removed. Removing an earlier entry shifts currentIndex down so
        // it keeps the same track (removing index 1 while at 3 gives 2); removing the current
        // entry leaves currentIndex on the next track.
        for (int i = 0; i < playList.size(); i++) {
            if (playList.get(i).getMusicId().equals(musicId)) {
                playList.remove(i);
                if (i < currentIndex) {
                    currentIndex--;
                }
                break;
            }
        }
    }

    public void playRandom() {
        int size = playList.size();
        // A draw equal to currentIndex moves to the next index, or to the previous one at the end:
        // with size 4, current 3 and draw 3, temp goes 4, then -1, then 2. With one track the draw
        // is always 0; with an empty list, playAt returns.
        int temp = (int) (Math.random() * size);
        if (temp == currentIndex && size != 1) {
            temp++;
            if (temp >= size) {
                temp = -1;
            }
            if (temp == -1) {
                temp = currentIndex - 1;
            }
            if (temp < 0) {
                temp = currentIndex;
            }
        }
        playAt(temp);

    }

    // 进度更新
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable reposts itself even when not playing; pausePlayback and
            // stopFromNotification remove it, and startPlayback posts it again.
            if (isPlaying()) {
                position = mediaPlayer.getCurrentPosition();
                if (callbacks.size() > 0) {
                    for (String key : callbacks.keySet()) {
                        Objects.requireNonNull(callbacks.get(key)).onProgress(position);
                    }
                }
            }
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };


    // 休眠定时器
    public Runnable sleepTimerRunnable = new Runnable() {
        @Override
        public void run() {
            sleepTimeLeft -= 1000;
            if (sleepTimeLeft > 0) {
                handler.postDelayed(this, 1000);
            } else {
                // At zero, all activities are finished and the service is fully released.
                PlayerManager.finishAllActivities();//结束所有页面
                stopAndRelease();
            }
        }
    };


    public Handler toastHandler;

    private void showToast(final String msg) {
        // Posting to the main looper shows the toast on the UI thread, whatever thread play was
        // called from.
        toastHandler = new Handler(Looper.getMainLooper());
        toastHandler.post(new Runnable() {
            @Override
            public void run() {//切换音质toast
                UIToast.show(getApplicationContext(), msg);
            }
        });
    }


    /**************   播放，暂停，跳过 通知和心跳接口  ***************/
    //播放心跳
    private void reportContentProgress(final String contentId) {
        InternalTask intent = new ActionAddTask("70006");

        intent.addParams("contentId", contentId);

        // The response is ignored in both callbacks; the request is only tracked in disposables.
        disposables.add(HttpTool.start(intent, new Response<String>() {
            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onFailure(int status, String errMsg) {

            }
        }));
    }

    //开始播放
    private void reportContentStart(final String contentId) {
        InternalTask intent = new ActionAddTask("70004");

        intent.addParams("contentId", contentId);

        // Same pattern as the progress report, with its own action code.
        disposables.add(HttpTool.start(intent, new Response<String>() {
            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onFailure(int status, String errMsg) {

            }
        }));
    }

    //播放结束
    private void reportContentEnd(final String contentId) {
        InternalTask intent = new ActionAddTask("70010");

        intent.addParams("contentId", contentId);

        // Sent together with the other two reports when a track starts, not when it finishes.
        disposables.add(HttpTool.start(intent, new Response<String>() {
            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onFailure(int status, String errMsg) {

            }
        }));
    }

}
