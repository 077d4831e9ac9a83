/*
 * Hosts an AliyunVodPlayerView and plays either a plain URL or, when the auth flag is set, a
 * VidAuth source built from a play auth fetched from the server. The argument bundle written by
 * newInstance is read lazily by the Delegate fields and copied into mutable fields in initUi;
 * changeVideoPlay and getPlayAuth later replace those fields when the host switches lessons. While
 * a logged-in, paid user watches, a countdown timer calls uploadVideoProgress(0) every five
 * seconds. Completion, stop and lesson switches send status 1, which cancels that timer. stop and
 * changeVideoPlay also send an analytics event whose name and fields depend on the "video_from"
 * argument. Player listeners call back into NewSchoolSubjectActivity to show or hide its bars, and
 * the host calls the public methods to switch lessons, stop playback and adjust system UI.
 */
package com.norvino.sopan.video.activity

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.aliyun.player.IPlayer
import com.aliyun.player.alivcplayerexpand.bean.AnthologyBean
import com.aliyun.player.alivcplayerexpand.constants.GlobalPlayerConfig
import com.aliyun.player.alivcplayerexpand.theme.Theme
import com.aliyun.player.alivcplayerexpand.view.tipsview.OnTipsViewBackClickListener
import com.aliyun.player.alivcplayerexpand.view.tipsview.TipsView
import com.aliyun.player.alivcplayerexpand.widget.AliyunVodPlayerView
import com.aliyun.player.bean.ErrorCode
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.source.UrlSource
import com.aliyun.player.source.VidAuth
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.http.internal.InternalTask
import com.ixrorel.basic.log.Log
import com.ixrorel.basic.view.UIToast
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.util.SmartUtil
import com.norvino.sopan.R
import com.norvino.sopan.bean.VideoPlayAuthBean
import com.norvino.sopan.framework.vm.IViewModel
import com.norvino.sopan.framework.ui.IFragment
import com.norvino.sopan.ui.home.school.NewSchoolSubjectActivity
import com.zendemex.base.BaseApplication
import com.zendemex.base.dao.CurrentData
import app.playback.PlayerManager as PlayServiceManager
import app.main.core.task.ActionAddTask as CommitPlayCountTask
import app.main.core.task.ActionAddTask as CommitPlayPersonCountTask
import app.task.UploadVideoProgressTask
import app.util.AnalyticsHelper
import common.app.core.util.PlayAuthUtil
import com.zendemex.base.network.NetworkChecker
import com.zendemex.base.task.CmsAlbumTask
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap

/**
 * Delegate properties are lazy, so each reads the bundle on first access and keeps that value; the
 * plain var fields start from the same bundle in initUi but are overwritten by lesson switches.
 */
class VideoPlayFragment : IFragment<IViewModel>() {

    /**
     * Only read when isAuthPlayDelegate is false; auth playback ignores the URL entirely.
     */
    private val urlDelegate: String by lazy {
        requireArguments().getString("video_url", "")
    }
    /**
     * 0 turns on setWatchScreen; 1 selects the branch in initUi that sizes the player, shows the
     * v_top and v_bottom tap areas and hides the screen-mode button.
     */
    private val orientationDelegate: Int by lazy {
        requireArguments().getInt("video_orientation", 0)
    }

    /**
     * Picks the analytics event in eventPlay: 1 sends VideoLook, 2 sends ConsultDetailsVideoPlay,
     * 0 sends CourseLook, and any other value sends nothing.
     */
    private val fromDelegate: Int by lazy {
        requireArguments().getInt("video_from", 0)
    }

    private val videoNameDelegate: String by lazy {
        requireArguments().getString("video_name", "")
    }


    /**
     * Chooses between getPlayAuth and a UrlSource in initUi, and also decides whether the retry
     * tip refetches the auth; newInstance defaults it to true.
     */
    private val isAuthPlayDelegate: Boolean by lazy {
        requireArguments().getBoolean("video_auth", false)
    }

    private val isSingleDelegate: Boolean by lazy {
        requireArguments().getBoolean("video_single", false)
    }
    /**
     * Separate from the mutable videoId field and only used for the VideoLook event, so it keeps
     * the id passed at creation even after a lesson switch.
     */
    private val videoIdDelegate: String by lazy {
        requireArguments().getString("video_id", "")
    }

    private val consultantNameDelegate: String by lazy {
        requireArguments().getString("consultant_name", "")
    }
    private val consultantIdDelegate: String by lazy {
        requireArguments().getString("consultant_id", "")
    }
    /**
     * Holds the player's playerState as captured by stop().
     */
    private var videoStatusOnPageStop = 0

    /**
     * Only consulted when orientation is 1: 1 keeps the layout size and uses aspect-fit scaling,
     * any other value forces a fixed 214 dp height.
     */
    private val scaleDelegate: Int by lazy {
        requireArguments().getInt("video_scale", 0)
    }

    private var isTestLook: Boolean = false
    private var albumPrice: Double = 0.0
    private var title: String = ""
    private var albumTitle: String = ""
    private var countDownTimer: CountDownTimer? = null
    /**
     * Start position for the next source; initUi and getPlayAuth seek here, and completion resets
     * it to 0 so a later retry starts from the beginning.
     */
    private var seek: Int = 0
    private var videoId: String = ""
    private var albumId: String = ""
    /**
     * Current lesson id, sent with every auth request, progress upload and play count and compared
     * against anthology clicks.
     */
    private var contentId: String = ""
    /**
     * Owned copy of the anthology items handed in by setAnthologyList.
     */
    private var anthologyList = ArrayList<AnthologyBean>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_video_play
    }

    override fun initUi() {

        // With orientation 0 the watch-screen mode is on; any other value turns it off.
        requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).setWatchScreen(orientationDelegate == 0)

        requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).setVerHideBackAndTitle(true)

        requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).setTheme(Theme.Blue)

        // 是否需要封面，false 不需要播放前封面图
        requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).setNeedCover(false)

        requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).setKeepScreenOn(true)

        // 是否自动播放，true 自动播放
        requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).setAutoPlay(true)

        requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).startNetWatch()

        requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).showTipsErrorBack(true)

        // Both wrapper listeners hold the fragment through a WeakReference, so the player view
        // keeps no strong reference to the fragment through them.
        requireView().findViewById<AliyunVodPlayerView>(R.id.al_view)
            .setSoftKeyHideListener(MyOnSoftKeyHideListener(this))
        requireView().findViewById<AliyunVodPlayerView>(R.id.al_view)
            .setOnTipsViewBackClickListener(object : OnTipsViewBackClickListener {
                // Runs the player's normal back handling first, then hides the error back button
                // that showTipsErrorBack(true) turned on.
                override fun onBackClick() {
                    requireView().findViewById<AliyunVodPlayerView>(R.id.al_view)
                        .onControlBackClick()
                    requireView().findViewById<AliyunVodPlayerView>(R.id.al_view)
                        .showTipsErrorBack(false)
                }

            })
        requireView().findViewById<AliyunVodPlayerView>(R.id.al_view)
            .setOnAnthologyItemClickListener(object : AliyunVodPlayerView.OnAnthologyItemClickListener {
                override fun onAnthologyItemClick(contentId: String?) {
                    // Clicking the lesson already playing does nothing; the comparison is made
                    // against the fragment's field, not the lambda parameter of the same name.
                    if (contentId == this@VideoPlayFragment.contentId) {
                        return
                    }
                    // Only a NewSchoolSubjectActivity host reloads content on a click; in any
                    // other host the click has no effect.
                    if (requireActivity() is NewSchoolSubjectActivity) {
                        (requireActivity() as NewSchoolSubjectActivity).reloadContent(contentId!!)
                    }
                }

            })
        requireView().findViewById<AliyunVodPlayerView>(R.id.al_view)
            .setOnScreenBrightness(MyOnScreenBrightnessListener(this))
        requireView().findViewById<AliyunVodPlayerView>(R.id.al_view)
            .setOnTipClickListener(object : TipsView.OnTipClickListener {
                override fun onContinuePlay() {
                }

                override fun onWait() {
                }

                /*重新播放*/
                override fun onReplay() {
                    // Completion sent status 1, which cancelled and nulled the timer, so replay
                    // needs a new one for progress to be reported again.
                    if (countDownTimer == null) {
                        createReportCountDown()
                    }
                }

                override fun onRefreshSts() {
                }

                override fun onStopPlay() {
                }

                /*重试按钮*/
                override fun onRetryPlay(code: Int) {
                    // Only auth playback refetches on retry; a plain URL source has no retry
                    // handling here.
                    if (isAuthPlayDelegate) {
                        getPlayAuth()
                    }
                }

                // 退出按钮
                override fun onExit() {
                }
            })
        requireView().findViewById<AliyunVodPlayerView>(R.id.al_view)
            .setOnTipsViewShowHideListener(object : AliyunVodPlayerView.OnTipsViewShowHideListener {
                // The toolbar is the inverse of the tips view: showing tips hides the toolbar and
                // hiding them shows it again.
                override fun hide() {
                    if (activity != null && activity is NewSchoolSubjectActivity) {
                        (activity as NewSchoolSubjectActivity).showToolbar()
                    }
                }

                override fun show() {
                    if (activity != null && activity is NewSchoolSubjectActivity) {
                        (activity as NewSchoolSubjectActivity).hideToolbar()
                    }
                }
            })

        requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).setOnViewShowHideListener(object : AliyunVodPlayerView.OnViewShowHideListener {
            override fun onHide() {
                if (activity != null && activity is NewSchoolSubjectActivity) {
                    (activity as NewSchoolSubjectActivity).hideTopBarInPortrait()
                }
            }

            override fun onShow() {
                if (activity != null && requireActivity() is NewSchoolSubjectActivity) {
                    (requireActivity() as NewSchoolSubjectActivity).showTopBarInPortrait()
                }
            }

        })

        requireView().findViewById<AliyunVodPlayerView>(R.id.al_view)
            .setOutOnVideoPlayerStateChangedListener(object : AliyunVodPlayerView.OutOnVideoPlayerStateChangedListener {
                override fun onPlayChangeState(currentState: Int, newState: Int) {
                    // Runs on every state change but acts only while the video view is playing,
                    // stopping the bound playback service's audio so both never play at the same
                    // time.
                    if (requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).isPlaying) {
                        if (PlayServiceManager.getInstance().isServiceBound) {
                            if (PlayServiceManager.getInstance().playService.isPlaying) {
                                PlayServiceManager.getInstance().playService.stopPlayback()
                            }
                        }
                    }
                }
            })

        // Copies arguments into mutable fields because changeVideoPlay and getPlayAuth replace
        // them later; the lazy Delegates would keep their first values.
        arguments?.let {
            videoId = it.getString("video_id", "")
            contentId = it.getString("video_subject", "")
            isTestLook = requireArguments().getBoolean("video_test_look", false)
            title = it.getString("video_title", "")
            albumId = it.getString("video_album_id", "")
            seek = it.getInt("video_seek", 0)
            albumTitle = it.getString("video_album_title", "")
            albumPrice = it.getDouble("video_album_price", 0.0)
        }
        if (orientationDelegate == 1) {
            val layoutParams = requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).layoutParams
            if (scaleDelegate == 1) {
                requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT)
            } else {
                // Fixed height in pixels for a 214 dp player, for example 642 px on a density-3
                // screen.
                layoutParams.height = SmartUtil.dp2px(214f)
                // -1 equals ViewGroup.LayoutParams.MATCH_PARENT, so the player spans the full
                // width.
                layoutParams.width = -1
            }
            requireView().findViewById<View>(R.id.v_top).visibility = View.VISIBLE
            // In this orientation the top and bottom tap areas act as back: VideoPlayActivity gets
            // its own handleBack, and any other host is simply finished.
            requireView().findViewById<View>(R.id.v_top).setOnClickListener {
                if (requireActivity() is VideoPlayActivity) {
                    (requireActivity() as VideoPlayActivity).handleBack()
                } else {
                    requireActivity().finish()
                }
            }
            requireView().findViewById<View>(R.id.v_bottom).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.v_bottom).setOnClickListener {
                if (requireActivity() is VideoPlayActivity) {
                    (requireActivity() as VideoPlayActivity).handleBack()
                } else {
                    requireActivity().finish()
                }
            }
            requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).hideScreenModeBtn(true)
            requireView().findViewById<AliyunVodPlayerView>(R.id.al_view)
                .setOnCompletionListener(object : IPlayer.OnCompletionListener {
                    override fun onCompletion() {
                        // 单视频播放，进入重播模式，显示重播的ui
                        seek = 0
                        requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).showReplay(true)
                        requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).setAutoPlay(true)
                        // Status 1 skips the isPlaying check in uploadVideoProgress, since
                        // playback has ended, and it cancels the report timer after sending.
                        uploadVideoProgress(1)
                    }
                })
        } else {
            requireView().findViewById<AliyunVodPlayerView>(R.id.al_view)
                .setOnCompletionListener(object : IPlayer.OnCompletionListener {
                    override fun onCompletion() {
                        seek = 0
                        // Unlike the orientation-1 branch, this one also releases the screen lock
                        // and calls showReplay with false.
                        requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).lockScreen(false)
                        requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).showReplay(false)
                        requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).setAutoPlay(true)
                        uploadVideoProgress(1)
                    }
                })
        }

        if (isAuthPlayDelegate) {
            // 如果用了临时key（就是播放凭证，playerauth），则需要经过以下初始化逻辑
            getPlayAuth() // 用了playerauth去点播服务那里去获取视频播放地址
        } else {
            // 如果是普通的url资源，直接初始化播放源，开启播放
            val urlSource = UrlSource()
            urlSource.uri = urlDelegate
            requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).setTitle(title)
            requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).setLocalSource(urlSource, false)
            // A nonzero saved position starts through seekTo; otherwise playback starts from the
            // beginning.
            if (seek != 0) {
                requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).seekTo(seek)
            } else {
                requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).start()
            }
        }
        // createReportCountDown does nothing unless the user is logged in and the host reports
        // paid, so the timer can remain null; uploadVideoProgress then never sends anything.
        if (countDownTimer == null) {
            createReportCountDown()
        }

    }


    /**
     * Forwards the player's soft-key-hide event to hideSoftKeyBoard; nothing happens once the
     * fragment is collected.
     */
    class MyOnSoftKeyHideListener(fragment: VideoPlayFragment) : AliyunVodPlayerView.OnSoftKeyHideListener {
        private val fragmentRef: WeakReference<VideoPlayFragment> = WeakReference<VideoPlayFragment>(fragment)

        override fun softKeyHide() {
            fragmentRef.get()?.hideSoftKeyBoard()
        }

        override fun onClickPaint() {

        }

    }

    /**
     * Forwards brightness changes from the player's gesture to setWindowBrightness while the
     * fragment is still alive.
     */
    class MyOnScreenBrightnessListener(fragment: VideoPlayFragment) : AliyunVodPlayerView.OnScreenBrightnessListener {
        private val fragmentRef: WeakReference<VideoPlayFragment> = WeakReference<VideoPlayFragment>(fragment)

        override fun onScreenBrightness(brightness: Int) {
            fragmentRef.get()?.setWindowBrightness(brightness)
        }
    }

    /**
     * Progress is sent only while playing (status 1 is also sent after playback ends), with a live
     * timer, a non-empty album id, a non-zero
     * position, and a logged-in paid user. Once status 1 has cleared the timer, every later call
     * returns early until a new timer is created.
     */
    private fun uploadVideoProgress(status: Int) {
        // After onDestroyView there is no view, so timer ticks or late calls stop here.
        if (view?.findViewById<AliyunVodPlayerView>(R.id.al_view) == null) {
            return
        }
        if (status != 1 && !requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).isPlaying) {
            return
        }
        if (countDownTimer == null) {
            return
        }
        if (albumId.isEmpty()) {
            return
        }
        // Position 0 means nothing has been watched yet, so no upload is made.
        if (requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).currentPosition == 0L) {
            return
        }
        if (!isLoggedInSchool()) {
            return
        }
        val task = UploadVideoProgressTask()
        task.addParams("albumId", albumId)
        task.addParams("contentId", contentId)
        // Sends the current position as a decimal string, the same units currentPosition returns.
        task.addParams("position", requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).currentPosition.toString())
        task.addParams("status", status.toString())
        // The response is ignored, and this request is not added to the view model's disposables,
        // unlike the other requests here.
        HttpTool.start(task, object : Response<Any?> {
            override fun onSuccess(bean: Any?) {
            }

        })
        // Ending status stops periodic reporting; the next getPlayAuth success or a replay creates
        // a new timer.
        if (status == 1) {
            countDownTimer?.cancel()
            countDownTimer = null
        }
    }

    /**
     * When logged in, posts the play count for the current contentId with the result ignored; the
     * request is added to the view model's disposables so it is disposed along with them.
     */
    private fun commitPlayCount() {
        if (CurrentData.getInstance().isLogin()) {
            // Both imported task names alias ActionAddTask; only the code string passed here tells
            // the two counts apart.
            val task = CommitPlayCountTask("70009")
            task.addParams("contentId", contentId)
            getViewModel().getDisposables().add(HttpTool.start(task, object : Response<String> {
                override fun onSuccess(bean: String?) {

                }

                override fun onFailure(code: Int, msg: String) {

                }
            }))
        }
    }

    /**
     * Same flow as commitPlayCount but with its own task code; both are sent after each successful
     * auth, so every retry and lesson switch counts again.
     */
    private fun commitPlayPersonCount() {
        if (CurrentData.getInstance().isLogin()) {
            val task = CommitPlayPersonCountTask("70008")
            task.addParams("contentId", contentId)
            getViewModel().getDisposables().add(HttpTool.start(task, object : Response<String> {
                override fun onSuccess(bean: String?) {

                }

                override fun onFailure(code: Int, msg: String) {

                }
            }))
        }

    }

    /**
     * True only when a user is logged in and the host is a NewSchoolSubjectActivity whose isPaid
     * returns true; any other host always yields false.
     */
    private fun isLoggedInSchool(): Boolean {
        val loggedIn = CurrentData.getInstance().isLogin()
        var isLoggedIn = false
        if (loggedIn && activity != null && activity is NewSchoolSubjectActivity) {
            isLoggedIn = (activity as NewSchoolSubjectActivity).isPaid()
        }
        return isLoggedIn
    }

    private fun createReportCountDown() {
        // 创建倒计时
        if (isLoggedInSchool()) {
            // Runs for 5 × 60 × 60 × 1000 = 18,000,000 ms (five hours), ticking every 5,000 ms, so
            // at most 3,600 uploads per timer.
            countDownTimer = object : CountDownTimer(5 * 60 * 60 * 1000L, 5 * 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    uploadVideoProgress(0)
                }

                override fun onFinish() {
                    // Nulling the field lets the null checks in initUi, onReplay and getPlayAuth
                    // create a fresh timer later.
                    countDownTimer = null
                }

            }
            countDownTimer?.start()
        }
    }


    override fun loadData() {

    }

    /**
     * Ignores doIt and just returns the current login state.
     */
    override fun isLogin(doIt: Boolean): Boolean {
        return CurrentData.getInstance().isLogin()
    }

    /**
     * Asks the server for a play auth for the current contentId. Success sets the new auth
     * source; failure stops the player and shows the
     * error tips.
     */
    private fun getPlayAuth() {
        val task: InternalTask<VideoPlayAuthBean> = CmsAlbumTask("/cms/album/getVideoPlayAuth",
            object : TypeToken<ResponseBean<VideoPlayAuthBean>>() {}.type)
        task.addParams("contentId", contentId)
        // Sent as the fixed string "0" with every auth request.
        task.addParams("timeOut", "0")
        getViewModel().getDisposables().add(HttpTool.start(task, object : Response<VideoPlayAuthBean> {
            override fun onSuccess(bean: VideoPlayAuthBean?) {
                // A success with no body is treated as a load failure and shows the same error
                // view.
                if (bean == null) {
                    showErrorView()
                } else {
                    // The response can arrive after the view is gone, so the player is looked up
                    // nullable and skipped if missing.
                    val player = view?.findViewById<AliyunVodPlayerView>(R.id.al_view)
                    if (player != null) {
                        player.setTitle(title)
                        player.setAuthInfo(getVidAuth(bean.playAuth, bean.videoMeta.videoId))
                        // Only positive positions seek here; a zero seek relies on the player's
                        // auto-play set in initUi.
                        if (seek > 0) {
                            player.seekTo(seek)
                        }
                        player.setCurrentAnthology(this@VideoPlayFragment.contentId)
                    }
                    // The auth response decides the video id, replacing the value taken from the
                    // arguments.
                    videoId = bean.videoMeta.videoId
                    if (countDownTimer == null) {
                        createReportCountDown()
                    }
                    commitPlayCount()
                    commitPlayPersonCount()
                    // Passing true hides the system bars only when the device is in landscape.
                    setSystemUiVisibility(true)
                }
            }

            override fun onFailure(code: Int, msg: String?) {
                view?.findViewById<AliyunVodPlayerView>(R.id.al_view)?.onStop()
                UIToast.show(requireContext(), "视频加载失败--$msg")
                showErrorView()
                requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).showTipsErrorBack(true)
            }
        }))
    }

    /**
     * Builds the VidAuth from the vid and auth string, then decodes the auth with PlayAuthUtil
     * into JSON text and copies its Region; JSONObject.getString throws JSONException when that
     * key is absent.
     */
    private fun getVidAuth(
        playAuth: String,
        videoId: String
    ): VidAuth {
        val vidAuth = VidAuth()
        vidAuth.setVid(videoId)
        vidAuth.playAuth = playAuth
        val authInfo = PlayAuthUtil.decode(playAuth)
        val authInfoJson = JSONObject(authInfo)
        val region = authInfoJson.getString("Region")
        vidAuth.region = region
        return vidAuth
    }

    /**
     * Feeds a synthetic stream-not-found ErrorInfo to the player so its own error tips show; with
     * no view nothing is shown.
     */
    private fun showErrorView() {
        view?.findViewById<AliyunVodPlayerView>(R.id.al_view)
            ?.sourceVideoPlayerError(ErrorInfo().apply {
                code = ErrorCode.ERROR_ARTP_STREAM_NOT_FOUND
                msg = "视频加载失败"
            })
    }

    private fun setUpSystemUi() {
        // Only applies below Android 11 (API 30); on newer versions the flags are not set here at
        // all.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            view?.findViewById<AliyunVodPlayerView>(R.id.al_view)?.systemUiVisibility = (
                    // 隐藏导航栏
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            // 隐藏状态栏
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                            // 让视图占满全屏，容易遮挡，和SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_FULLSCREEN 一起使用
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            // 让视图占满全屏，容易遮挡，和SYSTEM_UI_FLAG_HIDE_NAVIGATION 一起使用
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            // 保持布局稳定
                            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            // 滑动后系统栏临时显示，随后自动隐藏
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    )
        }
    }

    /**
     * 设置屏幕亮度
     */
    fun setWindowBrightness(brightnessI: Int) {
        // If the fragment is detached the window is null and only the player's own brightness
        // value is updated.
        val window = activity?.window
        val lp = window?.attributes
        // Converts a 0–100 value to the 0.0–1.0 window range, for example 60 becomes 0.6.
        lp?.screenBrightness = brightnessI.toFloat() / 100f
        window?.attributes = lp
        view?.findViewById<AliyunVodPlayerView>(R.id.al_view)?.setScreenBrightness(brightnessI)
    }

    override fun onResume() {
        super.onResume()

        // stop() and stopIfPlaying turn auto-play off, so it is turned back on before resuming the
        // player.
        view?.findViewById<AliyunVodPlayerView>(R.id.al_view)?.setAutoPlay(true)
        view?.findViewById<AliyunVodPlayerView>(R.id.al_view)?.onResume()
    }

    override fun onStop() {
        // Reports analytics and progress while the player still holds its position and duration,
        // then stops it.
        stop()
        super.onStop()
    }


    override fun onDestroyView() {
        // Destroys the player and then cancels the timer, so no further ticks run after the view
        // is torn down.
        requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).onDestroy()
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroyView()
    }

    /**
     * With checkOrientation true, only landscape hides the bars; false hides them in any
     * orientation.
     */
    fun setSystemUiVisibility(checkOrientation: Boolean = false) {
        if (checkOrientation) {
            val orientation = resources.configuration.orientation
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 横屏
                setUpSystemUi()
            }
        } else {
            setUpSystemUi()
        }
    }

    fun stopIfPlaying() {
        // Stops only when playerState is 2 or 3, turning auto-play off first; onResume turns it
        // back on.
        if (view?.findViewById<AliyunVodPlayerView>(R.id.al_view) != null &&
            (requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).playerState == 3 ||
                    requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).playerState == 2)
        ) {
            view?.findViewById<AliyunVodPlayerView>(R.id.al_view)?.setAutoPlay(false)
            view?.findViewById<AliyunVodPlayerView>(R.id.al_view)?.onStop()
        }
    }

    fun setOrientationSystemUiVisibility() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // Clearing the flags undoes setUpSystemUi and brings the bars back, again only below
            // Android 11.
            view?.findViewById<AliyunVodPlayerView>(R.id.al_view)?.systemUiVisibility = 0
        }
    }

    fun setAnthologyList(data: List<AnthologyBean>) {
        // Copies the items into the fragment's own list, so later changes to the caller's list do
        // not affect it.
        anthologyList.clear()
        anthologyList.addAll(data)
        // An empty list turns anthology support off; otherwise the items are set and the current
        // contentId is marked.
        if (anthologyList.isNotEmpty()) {
            view?.findViewById<AliyunVodPlayerView>(R.id.al_view)?.setAnthologyItem(anthologyList)
            view?.findViewById<AliyunVodPlayerView>(R.id.al_view)?.setSupportAnthology(true)
            view?.findViewById<AliyunVodPlayerView>(R.id.al_view)?.setCurrentAnthology(contentId)
        } else {
            view?.findViewById<AliyunVodPlayerView>(R.id.al_view)?.setSupportAnthology(false)
        }
    }

    fun stop() {
        view?.findViewById<AliyunVodPlayerView>(R.id.al_view)?.let {
            eventPlay(
                contentId, it.currentPosition, it.duration, if (it.currentPosition >= it.duration && it.duration > 0) {
                    1
                } else {
                    0
                }
            )
            // The same end flag goes to the upload, so an ended video sends status 1 and cancels
            // the timer.
            uploadVideoProgress(if (it.currentPosition >= it.duration && it.duration > 0) 1 else 0)
            this.videoStatusOnPageStop = it.playerState
        }
        view?.findViewById<AliyunVodPlayerView>(R.id.al_view)?.setAutoPlay(false)
        view?.findViewById<AliyunVodPlayerView>(R.id.al_view)?.onStop()
    }

    fun changeVideoPlay(
        contentId: String,
        pay: Boolean,
        discountStatus: Int,
        isTestLook: Boolean,
        title: String,
        position: Int
    ) {
        // Reports the outgoing lesson under the old contentId before it is replaced, but only when
        // the new lesson will actually be played.
        if (pay || discountStatus == 2 || isTestLook) {
            view?.findViewById<AliyunVodPlayerView>(R.id.al_view)?.let { player ->
                val ended = if (player.currentPosition >= player.duration && player.duration > 0) 1 else 0
                eventPlay(this.contentId, player.currentPosition, player.duration, ended)
                // Sending status 1 here cancels the timer; the getPlayAuth success that follows
                // creates a new one.
                uploadVideoProgress(ended)
            }
        }
        // Purchase or discountStatus 2 plays the full lesson and clears isTestLook; a test-look
        // request plays with isTestLook set.
        if (pay) {
            this.isTestLook = false
            this.contentId = contentId
            if (requireActivity() is NewSchoolSubjectActivity) {
                (requireActivity() as NewSchoolSubjectActivity).changTextStatus(contentId)
            }
            this.title = title
            this.seek = position
            getPlayAuth()
        } else {
            if (discountStatus == 2) {
                this.isTestLook = false
                this.contentId = contentId
                if (requireActivity() is NewSchoolSubjectActivity) {
                    (requireActivity() as NewSchoolSubjectActivity).changTextStatus(contentId)
                }
                this.title = title
                this.seek = position
                getPlayAuth()
            } else {
                // When none of the three conditions hold, isTestLook becomes false, a toast is
                // shown, and the current lesson and its source stay as they are.
                this.isTestLook = isTestLook
                if (isTestLook) {
                    this.contentId = contentId
                    if (requireActivity() is NewSchoolSubjectActivity) {
                        (requireActivity() as NewSchoolSubjectActivity).changTextStatus(contentId)
                    }
                    this.title = title
                    this.seek = position
                    getPlayAuth()
                } else {
                    // 未购买
                    UIToast.show(requireContext(), "需购买后，才可以播放该课程")
                }
            }
        }
    }

    fun getCurrentContentId(): String {
        return contentId
    }

    /**
     * Returns null once the view is gone; otherwise the position is narrowed from Long to Int.
     */
    fun getVideoSeek(): Int? {
        return view?.findViewById<AliyunVodPlayerView>(R.id.al_view)?.currentPosition?.toInt()
    }

    fun clearTestLook() {
        isTestLook = false
    }

    fun hideSoftKeyBoard() {
        // Only hides the keyboard when some view in the activity has focus, using that view's
        // window token.
        val localView = activity?.currentFocus
        if (localView != null) {
            val manager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(localView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val netType = NetworkChecker.getNetworkType(BaseApplication.mContext)
        // The network type code picks between the quality strings "LD" and "FD"; the value is
        // written to a field reached through the class GlobalPlayerConfig.PlayConfig, not to this
        // fragment.
        if (netType == 1) {
            GlobalPlayerConfig.PlayConfig.mDefaultQuality = "LD"
        } else {
            GlobalPlayerConfig.PlayConfig.mDefaultQuality = "FD"
        }
    }

    fun eventPlay(contentId: String, currentPosition: Long, duration: Long, playEnd: Int) {
        Log.d("mylog", "from is ${fromDelegate}")
        when (fromDelegate) {
            1 -> {
                AnalyticsHelper.reportEventMap("VideoLook", HashMap<String, Any>().apply {
                    // Skips ids and names that are empty or the literal string "null", so such
                    // values never reach the event.
                    if (videoIdDelegate.isNotEmpty() && videoIdDelegate != "null") {
                        put("video_id", videoIdDelegate)
                    }
                    if (videoNameDelegate.isNotEmpty() && videoNameDelegate != "null") {
                        put("video_name", videoNameDelegate)
                    }
                    put("video_total_duration", duration)
                    put("video_play_duration", currentPosition)
                    // Ended when at least 90% was watched, for example 54000 of 60000 gives 0.9
                    // and true; the Float division by a zero duration gives NaN or Infinity.
                    put("is_play_end", currentPosition.toFloat() / duration >= 0.9)
                })
            }
            2 -> {
                AnalyticsHelper.reportEventMap("ConsultDetailsVideoPlay", HashMap<String, Any>().apply {
                    if (consultantIdDelegate.isNotEmpty() && consultantIdDelegate != "null") {
                        put("counselor_id", consultantIdDelegate)
                    }
                    if (consultantNameDelegate.isNotEmpty() && consultantNameDelegate != "null") {
                        put("counselor_name", consultantNameDelegate)
                    }
                    put("video_total_duration", duration)
                    put("video_play_duration", currentPosition)
                })
            }
            0 -> {
                // CourseLook is never reported without a positive duration.
                if (duration <= 0) {
                    return
                }
                AnalyticsHelper.reportEventMap("CourseLook", HashMap<String, Any>().apply {
                    // The return inside apply leaves eventPlay itself, since apply is inline, so
                    // an empty albumId means no event is sent.
                    if (albumId.isEmpty()) {
                        return
                    }
                    put("course_id", albumId)
                    put("course_name", albumTitle)
                    put("lesson_id", contentId)
                    put("lesson_name", title)
                    // Times are sent in whole seconds via integer division, for example 125500 ms
                    // becomes 125.
                    put("video_total_duration", (duration / 1000).toInt())
                    // An ended lesson reports the full duration as watched, even if the position
                    // is slightly short.
                    if (playEnd == 1) {
                        put("video_play_duration", (duration / 1000).toInt())
                    } else {
                        put("video_play_duration", (currentPosition / 1000).toInt())
                    }
                    put("is_play_end", currentPosition.toDouble() / duration >= 0.9)
                    put("price", albumPrice)
                })
            }
        }
    }


    companion object {
        /**
         * Writes every option under the keys read by the Delegates and initUi, so a key renamed on
         * one side silently falls back to that getter's default.
         */
        fun newInstance(
            url: String,
            seek: Int = 0,
            orientation: Int = 0,
            auth: Boolean = true,
            videoId: String = "",
            subjectId: String = "",
            testLook: Boolean = false,
            single: Boolean = false,
            requestCode: Int = -1,
            title: String = "",
            albumId: String = "",
            albumTitle: String = "",
            price: Double? = 0.0,
            from: Int = 0,
            name: String = "",
            scale: Int = 0,
            consultName: String = "",
            consultId: String = ""
        ): VideoPlayFragment {
            val fragment = VideoPlayFragment()
            val bundle = Bundle()
            bundle.putString("video_url", url)
            bundle.putInt("video_seek", seek)
            bundle.putInt("video_orientation", orientation)
            bundle.putBoolean("video_auth", auth)
            bundle.putString("video_id", videoId)
            bundle.putString("video_subject", subjectId)
            bundle.putBoolean("video_test_look", testLook)
            bundle.putBoolean("video_single", single)
            bundle.putInt("video_request_code", requestCode)
            bundle.putString("video_title", title)
            bundle.putString("video_album_id", albumId)
            bundle.putString("video_album_title", albumTitle)
            // A null price is stored as 0.0, because Bundle.putDouble needs a non-null value.
            bundle.putDouble("video_album_price", price ?: 0.0)
            bundle.putString("video_name", name)
            bundle.putInt("video_from", from)
            bundle.putInt("video_scale", scale)
            bundle.putString("consultant_id", consultId)
            bundle.putString("consultant_name", consultName)

            fragment.arguments = bundle
            return fragment
        }
    }
}
