/*
 * Binds to CourseMediaPlayService and drives a course audio player screen: a seek bar measured in
 * seconds, a play/pause button and 30-second forward and back buttons. initService must run first.
 * It binds the service asynchronously, looks up the views, wires the click listeners and builds
 * the playback listener, which playMedia registers with the service before each startPlay.
 * Positions sent to the service are in milliseconds while the bar holds seconds, so values are
 * multiplied or divided by 1000 at each crossing. Seek targets chosen before prepare are parked in
 * mProgressAfterPrepare and applied in onPrepared, and subclasses react through the open hooks.
 */
package com.norvino.sopan.ui.course

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatImageView
import app.common.Logger
import com.norvino.sopan.R
import com.norvino.sopan.base.MusicObserverActivity
import g.r.a.handler.WeakHandler
import com.norvino.sopan.ui.course.service.CourseMediaPlayService
import com.norvino.sopan.widget.IndicatorSeekBar

abstract class BaseMediaCourseActivity : MusicObserverActivity() {

    /**
     * Non-null only after initService, and needInitService reads its null state to tell whether
     * setup is still needed.
     */
    private var playingListener: OnMediaPlayListener<String>? = null
    /**
     * Set and cleared only by serviceConnection and null until the bind completes, so every call
     * on it is guarded or deferred.
     */
    private var mediaPlayService: CourseMediaPlayService? = null
    /**
     * Created lazily by playMedia to retry on the main looper while the service is not yet bound.
     */
    private var handler: WeakHandler<BaseMediaCourseActivity>? = null
    private var seekBar: IndicatorSeekBar? = null
    private var playView: AppCompatImageView? = null
    private var moveView: AppCompatImageView? = null
    private var backView: AppCompatImageView? = null

    /**
     * Last URL handed to playMedia. The play button replays it, and an empty value routes to
     * playEmptyUrl instead.
     */
    private var playingUrl = ""

    //课程id
    private var subject_id: String = ""

    //准备完成后要跳转的进度
    private var mProgressAfterPrepare = -1

    //播放完成后的进度
    private var mProgressOnComplete = -1
    /**
     * Seek-bar maximum in seconds as last passed to initSeekBar; it stays 0 until the first
     * prepare.
     */
    protected var mMaxProgress = 0

    /**
     * When false, onPrepared pauses right after resuming, so a freshly prepared track stays
     * paused.
     */
    var mCanPlay: Boolean = true

    /**
     * True until initService has run, since that is the only place playingListener gets assigned.
     */
    fun needInitService(): Boolean {
        return playingListener == null
    }

    override fun onLoadingDialogCancel() {
        super.onLoadingDialogCancel()
    }

    /**
     * Must run after the views are looked up, because the listeners dereference seekBar with !!
     * and the play listener is attached only if playView was found.
     */
    fun initClickListeners() {
        findViewById<View>(R.id.iv_course_move).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Forward moves 30 bar units, which is 30 seconds, then reads the bar back and
                // converts it to milliseconds for the service.
                seekBar!!.updateProgress(seekBar!!.progress + 30)
                // When the service reports idle, the target is also parked so onPrepared applies
                // it once the track is prepared.
                if (mediaPlayService != null && mediaPlayService!!.isIdle()) {
                    mProgressAfterPrepare = seekBar!!.progress * 1000
                }
                if (mediaPlayService != null) {
                    mediaPlayService!!.seekTo(seekBar!!.progress * 1000)
                }
                com.ixrorel.basic.log.Log.d(
                    "CourseService",
                    "点击图标快进----" + (seekBar!!.progress - seekBar!!.max)
                )
                // Within two seconds of the end, the bar snaps to max and completion is fired
                // directly. For example, with max 95 and progress 64 the bar becomes 94, and
                // |94-95| = 1, so the track completes.
                if (Math.abs(seekBar!!.progress - seekBar!!.max) <= 2) {
                    seekBar!!.updateProgress(seekBar!!.max)
                    if (mediaPlayService != null) {
                        mediaPlayService!!.onCompletion(mediaPlayService!!.getPlayer())
                    }
                }

            }
        })

        findViewById<View>(R.id.iv_course_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Back mirrors forward by 30 seconds but has no end-of-track check.
                seekBar!!.updateProgress(seekBar!!.progress - 30)
                if (mediaPlayService != null && mediaPlayService!!.isIdle()) {
                    mProgressAfterPrepare = seekBar!!.progress * 1000
                }
                if (mediaPlayService != null) {
                    mediaPlayService!!.seekTo(seekBar!!.progress * 1000)
                }
            }
        })
        if (playView != null) {
            playView!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (mediaPlayService == null) {
                        return
                    }
                    // With no URL there is nothing to start, so the subclass decides what happens
                    // through playEmptyUrl.
                    if (playingUrl.isEmpty()) {
                        playEmptyUrl()
                        return
                    }

                    val currentState = mediaPlayService!!.currentState()

                    com.ixrorel.basic.log.Log.d(
                        "CourseService",
                        " ---- current state is " + currentState
                    )
                    // Playing pauses, idle starts fresh, pausing resumes, complete restarts at the
                    // position dragged to after completion, and any other state restarts without
                    // setting a new seek target.
                    if (mediaPlayService!!.isPlaying()) {
                        //正常播放中
                        mediaPlayService!!.pause()
                    } else if (mediaPlayService!!.isIdle()) {
                        //第一次
                        mLoginOutDialog?.run {
                            // The loading indicator is requested only when mLoginOutDialog is
                            // non-null and not already showing.
                            if (!isShowing) {
                                showLoadingDialog("加载中...", false)
                            }
                        }
                        playMedia(playingUrl, null,  null)
                    } else if (mediaPlayService!!.isPausing()) {
                        //恢复
                        mediaPlayService!!.resume()
                    } else if (mediaPlayService!!.isComplete()) {
                        mLoginOutDialog?.run {
                            if (!isShowing) {
                                showLoadingDialog("加载中...", false)
                            }
                        }

                        // mProgressOnComplete is either a drag position made after completion or
                        // -1. With -1, playMedia parks -1 as the pending seek and onPrepared skips
                        // seeking.
                        playMedia(playingUrl, mProgressOnComplete)
                    } else {
                        mLoginOutDialog?.run {
                            if (!isShowing) {
                                showLoadingDialog("加载中...", false)
                            }
                        }

                        // Passing null leaves mProgressAfterPrepare untouched, so an earlier
                        // parked target still applies.
                        playMedia(playingUrl, null)
                    }

                }
            })
        }
    }

    /**
     * Starts url on the service, retrying every 500 ms on the main looper until the service is
     * bound. lastPos, in milliseconds, becomes the seek applied after prepare, and a new subjectId
     * clears both saved positions.
     */
    fun playMedia(url: String?, lastPos: Int?, subjectId: String? = null) {
        com.ixrorel.basic.log.Log.d(
            "CourseService",
            "url ---- $url \n  mPlayingUrl is $playingUrl \n---- mProgressAfterPrepare is $mProgressAfterPrepare --- \nlastPos is $lastPos"
        )
        // An empty URL dismisses the loading dialog so it is not left on screen.
        if (url.isNullOrEmpty()) {
            dismissLoadingDialog()
            return
        }
        // The literal string "null" is treated like a missing id.
        if(!subjectId.isNullOrEmpty() && subjectId != "null" && subjectId != this.subject_id ){
            mProgressAfterPrepare = -1
            mProgressOnComplete = -1
            this.subject_id = subjectId;
        }
        playingUrl = url
        if (mediaPlayService == null) {
            if (handler == null) {
                handler = WeakHandler(Looper.getMainLooper(), this)
            }
            // The retry passes no subjectId, because the id was already recorded above before the
            // call was deferred.
            handler?.postDelayed(object : Runnable {
                override fun run() {
                    playMedia(url, lastPos)
                }
            }, 500)
        } else {
            // Drops any pending retry so a deferred call cannot start playback a second time.
            handler?.removeCallbacksAndMessages(null)
            if (mediaPlayService!!.isPlaying()) {
                dismissLoadingDialog()
                mediaPlayService!!.pause()
            }
            // Requires initService to have run, since playingListener is dereferenced with !!. The
            // listener is registered under the class simple name on every play.
            mediaPlayService!!.registerPlayingListener(
                javaClass.simpleName,
                playingListener!!
            )
            mediaPlayService!!.startPlay(url)
            // A null lastPos keeps any target already parked, for example one set by a forward tap
            // while idle.
            if (lastPos != null) {
                mProgressAfterPrepare = lastPos
            }
        }
    }


    /**
     * 获取当前播放的进度
     */
    fun getCurrentProgress(): Int? {
        // Returns seconds, matching the bar's units, or null before initService.
        return if (seekBar == null) {
            null
        } else seekBar!!.progress
    }

    /**
     * Unlike getCurrentProgress, this converts to milliseconds, so a bar max of 95 returns 95000.
     */
    fun getMaxProgress(): Int {
        return if (seekBar == null) {
            0
        } else seekBar!!.max * 1000
    }

    /**
     * 获取课程id
     */
    fun getPlayingSubject(): String {
        return  subject_id;
    }


    /**
     * The binder is cast to CourseMediaPlayService.MyBinder, and any other binder type would throw
     * ClassCastException.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            mediaPlayService = (binder as CourseMediaPlayService.MyBinder).service
        }

        // After a disconnect, the guarded controls become no-ops and playMedia goes back to
        // retrying.
        override fun onServiceDisconnected(name: ComponentName?) {
            mediaPlayService = null
        }
    }

    /**
     * 初始化播放控制条
     */
    fun initService() {
        // The bind uses BIND_AUTO_CREATE, and the service field is filled later by
        // onServiceConnected, not by this call.
        if (mediaPlayService == null) {
            bindService(Intent(this, CourseMediaPlayService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
        }
        seekBar = findViewById<IndicatorSeekBar>(R.id.in_seek)
        playView = findViewById<AppCompatImageView>(R.id.iv_course_play)
        moveView = findViewById<AppCompatImageView>(R.id.iv_course_move)
        backView = findViewById<AppCompatImageView>(R.id.iv_course_back)
        initClickListeners()
        // Callbacks from the service. Each one updates the play icon or the bar and forwards to
        // the open hooks.
        playingListener = object : OnMediaPlayListener<String>() {
            override fun onPrepared() {
                onPlayPrepare()
                Logger.e(
                    "CourseService",
                    "getDuration ---- " + mediaPlayService!!.getDuration()
                )
                if (playView != null) {
                    playView!!.setImageResource(R.drawable.app_course_voice_play)
                }
                // The duration is in milliseconds, so the bar max is whole seconds; 95400 ms gives
                // 95.
                initSeekBar(mediaPlayService!!.getDuration() / 1000)
                resumeMedia()
                if(!mCanPlay){
                    pauseMedia()
                }
                //当前有进度
                if (mProgressAfterPrepare > 0) {
                    // Applies the parked seek, and if the bar already sits at max, completion is
                    // fired at once.
                    mediaPlayService!!.seekTo(mProgressAfterPrepare)
                    if (Math.abs(seekBar!!.progress - seekBar!!.max) <= 0) {
                        mediaPlayService!!.onCompletion(mediaPlayService!!.getPlayer())
                    }
                }
            }

            override fun onStart() {
                Logger.e("CourseService", "media ---- onPlayerResume")
                // Calls stopWhatYouWant before the onPlayStart hook each time playback starts.
                stopWhatYouWant()
                onPlayStart()
                if (playView != null) {
                    playView!!.setImageResource(R.drawable.app_course_voice_play)
                }
            }

            override fun onStop() {
                com.ixrorel.basic.log.Log.d("CourseService", "media ---- onPlayerPause")
                if (playView != null) {
                    playView!!.setImageResource(R.drawable.app_course_voice_pause)
                }
            }


            // The service reports milliseconds, so the bar gets seconds while the hook gets the
            // raw value.
            override fun onProgress(progress: Int) {
                if (seekBar != null) {
                    seekBar!!.updateProgress(progress / 1000)
                }
                this@BaseMediaCourseActivity.onProgress(progress)
            }

            override fun onComplete() {
                Logger.e("CourseService", "media ---- onComplete")
                // Clears the post-completion target so a replay starts from the beginning unless
                // the user drags again.
                mProgressOnComplete = -1
                if (playView != null) {
                    playView!!.setImageResource(R.drawable.app_course_voice_replay)
                }
                // The hook receives the full duration, so subclasses see the end position.
                this@BaseMediaCourseActivity.onProgress(mediaPlayService!!.getDuration())
            }

            override fun onSeek(secondProgress: Int) {
                Logger.e("CourseService", "onBufferingUpdate ---- $secondProgress")
            }

            // Handled as a playback failure: it stops playback, parks the current bar position in
            // milliseconds as the pending seek, then calls onPlayError.
            override fun onVideoSizeChanged(code: Int, extra: Int) {
                stopMedia()
                if (playView != null) {
                    playView!!.setImageResource(R.drawable.app_course_voice_pause)
                }
                if (seekBar != null) {
                    mProgressAfterPrepare = seekBar!!.progress * 1000
                }
                Logger.e(
                    "CourseService",
                    "onPlayError ---- code is $code  extra is $extra ---- mProgressAfterPrepare is $mProgressAfterPrepare"
                )

                onPlayError()
            }

            override fun onResult(data: String) {

            }
        }
        // User drags arrive in seconds and are converted to milliseconds, while programmatic
        // updates only check whether the bar has reached max.
        seekBar!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    if (mediaPlayService != null) {
                        com.ixrorel.basic.log.Log.d(
                            "CourseService",
                            "可能是播放完成了修改状态 ---- current state is " + mediaPlayService!!.currentState() + " --- progress --- " + progress
                        )
                        // After completion, a drag records where a replay should start.
                        if (mediaPlayService!!.isComplete()) {
                            if (playView != null) {
                                playView!!.setImageResource(R.drawable.app_course_voice_pause)
                            }
                            mProgressOnComplete = progress * 1000
                        }
                        if (mediaPlayService!!.isIdle()) {
                            mProgressAfterPrepare = progress * 1000
                            if (seekBar != null) {
                                seekBar!!.updateProgress(progress)
                            }
                        }
                        mediaPlayService!!.seekTo(progress * 1000)

                        // Within 2000 ms of the duration, the drag counts as reaching the end. For
                        // example, a duration of 95000 and progress 94 gives |94000-95000| = 1000.
                        if (Math.abs(progress * 1000 - mediaPlayService!!.getDuration()) < 2000) {
                            mediaPlayService!!.onCompletion(mediaPlayService!!.getPlayer())
                        }
                    }
                    seekBar!!.updateProgress(progress)
                } else {
                    if (mediaPlayService != null) {
                        // For non-user updates, reaching max completes the track unless the
                        // service already reports complete, so completion is not fired again.
                        if (Math.abs(seekBar!!.progress - seekBar!!.max) <= 0 && !mediaPlayService!!.isComplete()) {
                            mediaPlayService!!.onCompletion(mediaPlayService!!.getPlayer())
                        }
                    }
                }
            }

            override fun onStartTrackingTouch(bar: SeekBar?) {}
            override fun onStopTrackingTouch(bar: SeekBar?) {}
        })
    }

    /**
     * Hooks for subclasses. onPlayPrepare by default only dismisses the loading dialog, so
     * overrides should call super to keep that.
     */
    open fun onProgress(progress: Int) {}
    open fun onPlayPrepare() {
        dismissLoadingDialog()
    }

    open fun onPlayError() {}
    open fun playEmptyUrl() {}
    /**
     * Null means the service is not bound yet, which is distinct from false.
     */
    fun isPlaying(): Boolean? {
        return if (mediaPlayService == null) {
            null
        } else mediaPlayService!!.isPlaying()
    }

    /**
     * Afterwards the play button routes to playEmptyUrl.
     */
    fun deletePlayingUrl() {
        playingUrl = ""
    }


    /**
     * Each of these controls is a silent no-op while the service is unbound.
     */
    fun pauseMedia() {
        if (mediaPlayService != null) {
            mediaPlayService!!.pause()
        }
    }

    fun resumeMedia() {
        if (mediaPlayService != null) {
            mediaPlayService!!.resume()
        }
    }

    fun stopMedia() {
        if (mediaPlayService != null) {
            mediaPlayService!!.stop()
        }
    }

    fun seekTo(pos: Int) {
        if (mediaPlayService != null) {
            mediaPlayService!!.seekTo(pos)
        }
    }

    /**
     * Cancels retries first so none fires after destruction. The unbind runs only if a bind was
     * attempted, which a non-null playingListener indicates.
     */
    override fun onDestroy() {
        handler?.removeCallbacksAndMessages(null)
        if (mediaPlayService != null) {
            mediaPlayService!!.unRegisterPlayingListener(javaClass.simpleName)
            mediaPlayService!!.quit()
            unbindService(serviceConnection)
            onPlayerRelease()
        } else if (playingListener != null) {
            unbindService(serviceConnection)
        }
        super.onDestroy()
    }

    /**
     * Sets the max in seconds; onPrepared calls it with the duration divided by 1000.
     */
    fun initSeekBar(max: Int) {
        mMaxProgress = max
        if (seekBar != null) {
            seekBar!!.setMaxProgress(max)
        }
    }

    companion object {
        const val STATE_PLAYING = 1
        const val STATE_PAUSED = 2
    }
}
