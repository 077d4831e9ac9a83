/*
 * Plays course audio from a URL inside a bound service, tracking an integer state machine (idle,
 * preparing, playing, pausing, complete, error) and pushing events to listeners kept in a map
 * keyed by string. Clients bind through MyBinder and call startPlay, which resets the MediaPlayer
 * and prepares it asynchronously. When the player is prepared, preparedListener calls
 * startPlayback, which starts the player, requests audio focus and begins a progress loop on the
 * main looper. Pause, complete and stop end that loop and give up focus. onAudioFocusChange pauses
 * on focus loss and resumes through playPause when focus returns.
 */
package com.norvino.sopan.ui.course.service

import android.app.Service
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Binder
import android.os.Looper
import app.common.Logger
import com.ixrorel.basic.log.Log
import g.r.a.handler.WeakHandler
import com.norvino.sopan.ui.course.OnMediaPlayListener
import java.util.HashMap

/**
 * 课程音频播放服务
 */
class CourseMediaPlayService : Service(), MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener {
    /**
     * Last URL given to startPlay, stored even when empty or "null", so startPlayCurrent and
     * playPause can retry it later.
     */
    private var playingUrl: String = ""
    private var playState: Int = stateIdle
    /**
     * Position in milliseconds, last written by publishRunnable or seekTo.
     */
    private var currentProgress: Int = 0
    /**
     * Set to 1 only when focus loss interrupts active playback, so that a later AUDIOFOCUS_GAIN
     * resumes only in that case.
     */
    private var needContinue = 0

    /**
     * Created on first registration and read by every player callback below.
     */
    private var observeListeners: HashMap<String, OnMediaPlayListener<String>>? = null
    private var audioManager: AudioManager? = null
    private val mediaPlayer: MediaPlayer by lazy { MediaPlayer() }
    /**
     * Tied to the main looper, so progress callbacks are posted to the main thread.
     */
    private val handler: WeakHandler<CourseMediaPlayService> by lazy {
        WeakHandler(Looper.getMainLooper(), this)
    }

    fun isIdle(): Boolean {
        return playState == stateIdle
    }

    fun isPreparing(): Boolean {
        return playState == statePreparing
    }

    fun isPlaying(): Boolean {
        return playState == statePlaying
    }

    fun isPausing(): Boolean {
        return playState == statePausing
    }

    fun isComplete(): Boolean {
        return playState == stateComplete
    }

    /**
     * Each bind returns a new binder that only exposes this service instance, so callers invoke
     * its methods directly.
     */
    override fun onBind(intent: Intent?): MyBinder {
        return MyBinder()
    }

    override fun onCreate() {
        super.onCreate()
        mediaPlayer.setOnCompletionListener(this)
        mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener)
        // Any player error sets stateError, which no is* query matches, so a later playPause falls
        // to its else branch and restarts playingUrl.
        mediaPlayer.setOnErrorListener { _, what, extra ->
            playState = stateError
            observeListeners?.run {
                for ((_, value) in this) {
                    value.onVideoSizeChanged(what, extra)
                }
            }

            // 返回 true 表示已处理，不会触发 onCompletion
            true
        }
        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
    }

    override fun onDestroy() {
        stop()
        mediaPlayer.release()
        playState = statePausing
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    fun registerPlayingListener(observe: String, listener: OnMediaPlayListener<String>) {
        if (observeListeners == null) {
            observeListeners = HashMap()
        }
        // A duplicate key keeps the first listener; to replace it, unregister first.
        if (observeListeners?.containsKey(observe) == false) {
            observeListeners!![observe] = listener
        }
    }

    fun unRegisterPlayingListener(observe: String) {
        observeListeners?.remove(observe)
    }

    fun currentPlayingSource(): String {
        return playingUrl
    }
    fun startPlayCurrent() {
        val c = playingUrl
        // Both an empty string and the text "null" count as having no source.
        if (c.isNotEmpty() && c != "null") {
            startPlay(playingUrl)
        }
     }

    fun startPlay(url: String) {
        Log.d("CourseService", "startPlay --- url is $url")
        Logger.e("CourseService", "mMediaPlayer --- $mediaPlayer")
            playingUrl = url
            if (url.isNotEmpty() && url != "null") {
                // reset puts the player back in its idle state, so setDataSource is allowed
                // whatever state playback was in before.
                mediaPlayer.reset()
                mediaPlayer.setDataSource(url)
                // prepareAsync returns at once; playback starts only when preparedListener fires.
                mediaPlayer.prepareAsync()
                playState = statePreparing
                mediaPlayer.setOnPreparedListener(preparedListener)
            }

    }

    /**
     * State, the progress loop and audio focus change only if the player reports playing after
     * start. notifyPlaying sends onPrepared even when start did not take effect. Returns the
     * player's actual playing flag.
     */
    private fun startPlayback(notifyPlaying: Boolean): Boolean {
        mediaPlayer.start()
        if (mediaPlayer.isPlaying) {
            playState = statePlaying
            handler.post(publishRunnable)
            audioManager?.requestAudioFocus(
                this,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            )
        }
        if (notifyPlaying) {
            if (observeListeners?.run { this.isNotEmpty() } == true) {
                for ((_, value) in observeListeners!!) {
                    value.onPrepared()
                }
            }
        }
        return mediaPlayer.isPlaying
    }


    /**
     * Preparing cancels preparation, playing pauses, pausing resumes, and idle, complete or error
     * restart playingUrl from the beginning.
     */
    fun playPause() {
        when {
            isPreparing() -> {
                stop()
            }
            isPlaying() -> {
                pause()
            }
            isPausing() -> {
                resume()
            }
            else -> {
                startPlay(playingUrl)
            }
        }
    }

    /**
     *  停止播放。
     *  音频播放状态回到空闲状态
     */
    fun stop() {
        if (isIdle())
            return
        // Pausing first sends onStop and releases the loop and focus when playback was running;
        // then reset returns the player to idle.
        pause()
        mediaPlayer.reset()
        playState = stateIdle
    }

    /**
     * 暂停。播放状态保留在暂停状态。currentProgress 当前暂停的播放进度。
     */
    fun pause() {
        // In any state other than playing, nothing happens and no onStop is sent.
        if (isPlaying()) {
            mediaPlayer.pause()
            playState = statePausing
            handler.removeCallbacks(publishRunnable)
            audioManager?.abandonAudioFocus(this)
            if (observeListeners != null) {
                for ((_, value) in this.observeListeners!!) {
                    value.onStop()
                }
            }
        }
    }

    /**
     * 完成。播放状态保留在完成状态。currentProgress 为完成的播放进度
     */
    fun complete() {
        // Stops the loop and drops focus without notifying listeners; onCompletion sends
        // onComplete afterwards.
        if (isIdle())
            return
        mediaPlayer.pause()
        playState = statePausing
        handler.removeCallbacks(publishRunnable)
        audioManager?.abandonAudioFocus(this)
        playState = stateComplete
    }

    override fun onCompletion(mediaPlayer: MediaPlayer?) {
        complete()
        if (observeListeners != null) {
            for ((_, value) in this.observeListeners!!) {
                value.onComplete()
            }
        }

    }

    fun resume() {
        if (!isPausing())
            return
        // Passing false suppresses onPrepared; onStart is sent only if the player actually
        // restarted.
        if (startPlayback(false)) {
            if (observeListeners != null) {
                for ((_, value) in this.observeListeners!!) {
                    value.onStart()
                }
            }
        }
    }


    fun quit() {
        if (playState != stateIdle) {
            stop()
        }
        // The lazy property keeps this released instance, so the player cannot be reused after
        // quit.
        mediaPlayer.release()
        stopSelf()
    }

    /**
     * 返回当前音频总时长（毫秒）
     */
    fun getDuration(): Int {
        return mediaPlayer.duration
    }

    fun getPlayer(): MediaPlayer {
        return mediaPlayer
    }

    fun currentState(): Int {
        return playState
    }

    /**
     * The value goes unchanged to MediaPlayer.seekTo, which takes milliseconds. Listeners get
     * onProgress immediately instead of waiting for the next tick. Calls in other states are
     * ignored.
     */
    fun seekTo(sec: Int) {
        if (isPlaying() || isPausing()) {
            mediaPlayer.seekTo(sec)
            currentProgress = sec
            if (observeListeners != null) {
                for ((_, value) in this.observeListeners!!) {
                    value.onProgress(sec)
                }
            }
        }
    }

    inner class MyBinder : Binder() {
        val service: CourseMediaPlayService
            get() = this@CourseMediaPlayService
    }

    // 播放中定时发布播放进度
    private val publishRunnable: Runnable = object : Runnable {
        // Once posted, this reposts itself every progressInterval (100 ms, about ten ticks a
        // second) until pause, complete or onDestroy removes it. It reads the position only while
        // playing and while at least one listener exists.
        override fun run() {
            if (isPlaying()) {
                if (observeListeners?.run { this.isNotEmpty() } == true) {
                    currentProgress = mediaPlayer.currentPosition
                    for ((_, value) in this@CourseMediaPlayService.observeListeners!!) {
                        value.onProgress(currentProgress)
                    }
                }
            }
            handler.postDelayed(this, progressInterval.toLong())
        }
    }

    // 准备监听器
    private val preparedListener =
        MediaPlayer.OnPreparedListener { // 如果是准备状态才处理
            // Guards against a preparation that finishes after playPause or stop has already moved
            // the state away from preparing.
            if (isPreparing()) {
                startPlayback(true)
            }
        }

    private val bufferingUpdateListener =
        MediaPlayer.OnBufferingUpdateListener { mp, percent ->
            Logger.e(
                "CourseService",
                "OnBufferingUpdateListener ---- $observeListeners"
            )
            // Each listener receives the buffered share of the source as a percentage from 0 to
            // 100.
            run {
                if (observeListeners != null) {
                    for ((_, value) in observeListeners!!) {
                        value.onSeek(percent)
                    }
                }
            }
        }


    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            // Permanent and transient loss both pause playback. Other loss kinds, such as ducking,
            // take no action.
            AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                if (isPlaying()) {
                    needContinue = 1
                }
                pause()
            }
            AudioManager.AUDIOFOCUS_GAIN -> if (needContinue == 1) {
                needContinue = 0
                // The state is pausing at this point, so playPause calls resume.
                playPause()
            }
        }
    }


    companion object {
        /**
         * Values held in playState and returned by currentState.
         */
        const val stateIdle = 0
        const val statePreparing = 1
        const val statePlaying = 2
        const val statePausing = 3
        const val stateComplete = 4

        /**
         * Delay in milliseconds between progress publishes.
         */
        const val progressInterval: Long = 100

        // 播放失败
        const val stateError = 5
    }
}
