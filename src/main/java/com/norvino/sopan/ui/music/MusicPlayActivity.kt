/*
 * Drives a full-screen music player: it reads launch extras, fetches a song-list bundle from the
 * server, and either starts the chosen track or re-attaches to the running player. It then hands
 * one of the bundle's three lists to PlayerManager as the playlist. A single lazily built
 * PlayerListener, registered under a per-instance name, keeps the play button and ripple in step
 * with player events and redraws title, cover and like state on track changes. Like and unlike
 * requests patch the cached lists and broadcast MusicLikeEvent, and EventBus events refresh loop
 * mode or like state or close the screen. On back, the backStop extra decides whether playback
 * stops or may continue in a floating window.
 */
package com.norvino.sopan.ui.music

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.core.content.res.ResourcesCompat

import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.cache.UserDefaults
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.utils.UIUtils
import com.ixrorel.basic.view.UIToast
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.audio.play.MyFloatWindowUtil
import com.norvino.sopan.base.IActivity
import com.norvino.sopan.bean.EventBusBean
import com.norvino.sopan.bean.MusicBean
import com.norvino.sopan.bean.SongsListMusicBean
import com.norvino.sopan.bean.event.LoginStateEvent
import com.norvino.sopan.bean.event.MusicLikeEvent
import com.norvino.sopan.dialog.MusicListDialog2
import com.zendemex.base.bean.ShareInfoBean

import app.main.core.media.player.PlayCache
import app.playback.PlayerListener
import app.playback.PlayerListenerAdapter
import app.playback.PlayerManager
import app.main.core.task.ActionAddTask as LikeTask
import app.main.core.task.ActionCancelTask as UnlikeTask
import app.common.Logger
import app.util.AnalyticsHelper
import app.util.AudioCountDownTimer
import app.util.BitmapBlur
import app.util.BitmapLoader
import app.util.TimeUtil
import app.consult.dialog.MoreDialog
import com.norvino.sopan.app.AppState
import playbar.ui.MusicCache
import com.zendemex.base.task.CmsAlbumTask
import com.zendemex.base.dialog.ShareDialog
import lib.base.permission.PermissionChecker

import kotlin.math.roundToInt

import kotlinx.android.synthetic.main.activity_music_play.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Views come from Kotlin synthetic bindings to activity_music_play; most state sits in nullable
 * fields filled from intent extras and the song-list response.
 */
class MusicPlayActivity : IActivity() {

    /**
     * Last successful song-list response, mirrored into MusicCache.songsList; while null, the
     * play-list button only shows a toast and the like handlers skip list patching.
     */
    private var mSongsListMusicBean: SongsListMusicBean? = null

    /**
     * Sent as tagId only when non-empty and not the literal string "null".
     */
    private var mTagId: String? = null

    /**
     * 歌单来源：102、105 喜欢，104 最近听过，其他取当前列表
     */
    private var mAppBusinessId: String? = null
    /**
     * Sent as commonTags under the same non-empty, not "null" rule.
     */
    private var mCommonTags: String? = null
    /**
     * Raw backStop extra; only "0", ignoring case, makes shouldStopMusic return true.
     */
    private var mBackStop: String? = null
    /**
     * Share targets copied from the current track's shareInfo; the share button does nothing while
     * this is null or empty.
     */
    private var musicShareList: ArrayList<ShareInfoBean>? = null
    /**
     * Set after each successful song-list fetch so only the first following onProgress callback
     * selects the button and starts the ripple, then clears itself.
     */
    private var isFirst: Boolean = false
    /**
     * Like state last drawn by setZanView; the like button uses it to choose between like() and
     * unLike().
     */
    private var mHasDig: Boolean = false

    /**
     * Seeded from the musicId extra and replaced on onMusicChanged; used as contentId for like
     * requests and to match items in the cached lists.
     */
    private var currentMusicId: String? = null

    /**
     * Built lazily so one instance is passed to both play() and downloadMusic() under
     * mRegisterPlayListenerName, and onDestroy removes it from PlayCache by that name.
     */
    private val mPlayerListener: PlayerListener by lazy {
        object : PlayerListenerAdapter() {
            /**
             * Throughout this listener, isSelected = true is always paired with
             * ripplebackground.start() and false with stop(), so button and ripple never disagree
             * after a callback.
             */
            override fun onProgress(progress: Int) {
                if (isFirst) {
                    ivPlayButton.isSelected = true
                    ripplebackground.start()
                    isFirst = false
                }
            }

            override fun onPlay() {
                super.onPlay()
                ivPlayButton.isSelected = false
                ripplebackground.stop()
            }

            override fun isPlaying(): Boolean {
                ivPlayButton.isSelected = false
                ripplebackground.stop()
                return false
            }

            /**
             * Adopts the new bean as the screen's track, then refreshMusicInfo redraws title,
             * subtitle, cover and like icon before the button is reset.
             */
            override fun onMusicChanged(musicBean: MusicBean?) {
                mMusicBean = musicBean
                currentMusicId = musicBean?.musicId
                refreshMusicInfo()
                ivPlayButton.isSelected = true
                ripplebackground.start()
            }

            override fun onStop() {
                super.onStop()
                ivPlayButton.isSelected = true
                ripplebackground.start()

            }
        }
    }

    /**
     * Example: backStop "0" gives true; "1" or a missing extra gives false. True stops playback in
     * doSelfOperate and suppresses the floating window on back.
     */
    private fun shouldStopMusic(): Boolean {
        return mBackStop?.let { "0".equals(it, ignoreCase = true) } ?: false
    }

    /**
     * Does nothing while mMusicBean is null. Cover, id, like icon and texts are set in order
     * inside one try, so an exception partway leaves earlier views updated and skips the rest.
     */
    private fun refreshMusicInfo() {
        mMusicBean?.let { bean ->
            musicShareList?.clear()
            if (!bean.shareInfo.isNullOrEmpty()) {
                // The list object is reused. If the new track has no share info, the list stays
                // empty.
                if (musicShareList == null) {
                    musicShareList = arrayListOf()
                } else {
                    musicShareList!!.clear()
                }
                musicShareList!!.addAll(bean.shareInfo)
            }
            try {
                if (!bean.covers.isNullOrEmpty()) {
                    // Only the first cover is used; setImageBG itself ignores blank or "null"
                    // URLs.
                    setImageBG(bean.covers[0].image)
                }
                currentMusicId = bean.musicId
                setZanView(bean.hasDig)

                // An empty title or subtitle, or the literal "null", keeps the previous text on
                // screen instead of blanking it.
                bean.title?.takeIf { it.isNotEmpty() && it != "null" }
                        ?.let { tv_music_title.text = it }
                bean.subTitle?.takeIf { it.isNotEmpty() && it != "null" }
                        ?.let { tv_music_subtitle.text = it }

            } catch (e: Exception) {
                // 数据异常时不更新界面
            }
        }
    }

    /**
     * The analytics event is reported before the request, so it is sent whatever the outcome. On
     * success the icon is cleared, MusicLikeEvent is posted, and the cached bundle is patched: the
     * first match by id is unflagged in nowList and latelyList and removed from likeList. Failures
     * are ignored, leaving the icon liked.
     */
    private fun unLike() {
        val map = hashMapOf<String?, Any?>()
        map["business_id"] = currentMusicId
        map["business_name"] = tv_music_title.text.toString()
        map["cate_type"] = "音乐"
        map["fabulous_operation"] = "取消点赞"
        AnalyticsHelper.reportEventMap("Fabulous", map)

        disposables.add(HttpTool.start(UnlikeTask("70011").apply {
            addParams("contentId", currentMusicId)
        }, object : Response<String> {
            override fun onSuccess(bean: String?) {
                setZanView(false)
                EventBus.getDefault().post(MusicLikeEvent())
                // 同步本地列表中的点赞状态
                mSongsListMusicBean?.let {
                    it.nowList?.firstOrNull { it.musicId == currentMusicId }?.setHasDig(false)
                    it.likeList?.let {
                        it.firstOrNull { it.musicId == currentMusicId }?.let { item -> it.remove(item) }
                    }
                    it.latelyList?.firstOrNull { it.musicId == currentMusicId }?.setHasDig(false)
                }
            }

            override fun onFailure(code: Int, msg: String) {}
        }))
    }

    /**
     * Counterpart of unLike. On success the icon is set, MusicLikeEvent is posted, matching
     * entries in nowList and latelyList are flagged, and the whole mMusicBean is inserted at index
     * 0 of likeList.
     */
    private fun like() {
        val map = hashMapOf<String?, Any?>()
        map["business_id"] = currentMusicId
        map["business_name"] = tv_music_title.text.toString()
        map["cate_type"] = "音乐"
        map["fabulous_operation"] = "点赞"
        AnalyticsHelper.reportEventMap("Fabulous", map)

        disposables.add(HttpTool.start(LikeTask("70011").apply {
            addParams("contentId", currentMusicId)
        }, object : Response<String> {
            override fun onSuccess(bean: String?) {
                setZanView(true)
                EventBus.getDefault().post(MusicLikeEvent())
                // 同步本地列表中的点赞状态
                mSongsListMusicBean?.let {
                    it.nowList?.firstOrNull { it.musicId == currentMusicId }?.setHasDig(true)
                    // When mMusicBean is null nothing is added to likeList, though the flags in
                    // the other two lists are still set.
                    mMusicBean?.let { mb ->
                        it.likeList.let { itl ->
                            if (itl == null || itl.isEmpty()) {
                                it.likeList = arrayListOf()
                            }
                        }
                        it.likeList?.add(0, mb)
                    }
                    it.latelyList?.firstOrNull { it.musicId == currentMusicId }?.setHasDig(true)
                }
            }

            override fun onFailure(code: Int, msg: String) {}
        }))
    }

    /**
     * getMusic false calls play() for currentMusicId; true calls downloadMusic() with the listener
     * instead, then resolves which bean to display without requesting a new track.
     */
    private fun getSongsListMusic(getMusic: Boolean = true) {
        // An empty appBusinessId falls back to MusicCache.currentId; a non-empty one is written
        // there, so the source carries over to later screens opened without it.
        if (mAppBusinessId.isNullOrEmpty()) {
            mAppBusinessId = MusicCache.currentId
        } else {
            MusicCache.currentId = mAppBusinessId
        }
        // With every filter empty or "null", the request carries no parameters from this screen.
        val task = CmsAlbumTask<SongsListMusicBean>("/zendemex/music/songList", SongsListTypeToken().type).apply {
            if (!mTagId.isNullOrEmpty() && mTagId != "null")
                addParams("tagId", mTagId)
            if (!mAppBusinessId.isNullOrEmpty() && mAppBusinessId != "null")
                addParams("appBusinessId", mAppBusinessId)
            if (!mCommonTags.isNullOrEmpty() && mCommonTags != "null")
                addParams("commonTags", mCommonTags)
        }
        disposables.add(HttpTool.start(task, object : Response<SongsListMusicBean> {
            override fun onSuccess(bean: SongsListMusicBean?) {
                bean?.let {
                    mSongsListMusicBean = null
                    mSongsListMusicBean = it
                    //将获取到的数据存入MusicCache
                    MusicCache.songsList = mSongsListMusicBean
                    // Arms the one-shot button reset in mPlayerListener.onProgress.
                    isFirst = true
                    if (!getMusic) {
                        // Without a musicId extra, the first nowList item becomes the track to
                        // play.
                        if (currentMusicId.isNullOrEmpty()) {
                            currentMusicId = bean.nowList?.firstOrNull()?.musicId
                            mMusicBean = bean.nowList?.firstOrNull()
                        }
                        PlayerManager.getInstance().play(currentMusicId, this@MusicPlayActivity, mRegisterPlayListenerName, mPlayerListener)
                    } else {
                        PlayerManager.getInstance().downloadMusic(mRegisterPlayListenerName, mPlayerListener)
                        if (currentMusicId.isNullOrEmpty()) {
                            currentMusicId = bean.nowList?.firstOrNull()?.musicId
                            mMusicBean = bean.nowList?.firstOrNull()
                        }
                        // Lookup order for the shown bean: nowList by id, keeping the previous
                        // bean on a miss, then latelyList, then likeList, each tried only while
                        // the result is still null. Example: id only in likeList with no prior
                        // bean: nowList misses, latelyList misses, likeList finds it.
                        mMusicBean = bean.nowList?.firstOrNull { it.musicId == currentMusicId } ?: mMusicBean
                        if (mMusicBean == null) {
                            mMusicBean = bean.latelyList?.firstOrNull { it.musicId == currentMusicId }
                        }
                        if (mMusicBean == null) {
                            mMusicBean = bean.likeList?.firstOrNull { it.musicId == currentMusicId }
                        }
                        refreshMusicInfo()
                    }
                    // 播放逻辑
                    Logger.e("somao--", "currentMusicId  $currentMusicId")
                    // This runs after play() or downloadMusic() above. Empty or unknown ids use
                    // nowList with playFrom "-101", 102 and 105 use likeList, 104 uses latelyList.
                    // Example: appBusinessId "102" stores playFrom "105", not "102".
                    if (mAppBusinessId.isNullOrEmpty()) {
                        MusicCache.playFrom = "-101"
                        PlayerManager.getInstance().setPlaylist(mSongsListMusicBean?.nowList)
                    } else {
                        when (mAppBusinessId) {
                            "102", "105" -> {
                                MusicCache.playFrom = "105"//喜欢列表
                                PlayerManager.getInstance().setPlaylist(mSongsListMusicBean?.likeList)
                            }
                            "104" -> {
                                MusicCache.playFrom = "104"//最近收听
                                PlayerManager.getInstance().setPlaylist(mSongsListMusicBean?.latelyList)
                            }
                            else -> {
                                MusicCache.playFrom = "-101"  //now List
                                PlayerManager.getInstance().setPlaylist(mSongsListMusicBean?.nowList)
                            }
                        }
                    }
                }
            }

            override fun onFailure(code: Int, msg: String?) {
                // Failures only show the server message; any earlier mSongsListMusicBean is kept.
                UIToast.show(applicationContext, msg)
            }
        }))
    }

    /**
     * A named subclass lets Gson read the full generic type ResponseBean<SongsListMusicBean> at
     * runtime.
     */
    class SongsListTypeToken : TypeToken<ResponseBean<SongsListMusicBean>>()

    /**
     * Created on the first play-list tap, then reused and refilled with the latest bundle on each
     * show.
     */
    private lateinit var musicListDialog: MusicListDialog2
    private var mMusicBean: MusicBean? = null
    /**
     * Loading spinner; loaded and started only while null, so once per activity instance.
     */
    private var animation: Animation? = null

    /**
     * Records the state in mHasDig and swaps the top drawable between music_zan_yes and
     * music_zan_no; no request is made here.
     */
    private fun setZanView(hasDig: Boolean) {
        mHasDig = hasDig
        if (hasDig) {
            tv_zan.setCompoundDrawablesWithIntrinsicBounds(null,
                    ResourcesCompat.getDrawable(resources, com.norvino.sopan.R.drawable.music_zan_yes, null), null, null)
        } else {
            tv_zan.setCompoundDrawablesWithIntrinsicBounds(null,
                    ResourcesCompat.getDrawable(resources, com.norvino.sopan.R.drawable.music_zan_no, null), null, null)
        }
    }

    /**
     * Returns true in every case; first stops playback through the play service when backStop is
     * "0".
     */
    override fun doSelfOperate(): Boolean {
        if (shouldStopMusic()) {
            PlayerManager.getInstance().playService.stopPlayback()
        }
        return true
    }

    /**
     * Hides an existing floating player window while this screen is open; onBackPressed may show
     * it again.
     */
    override fun initLayout(): Int {
        if (MyFloatWindowUtil.getInstance() != null) {
            MyFloatWindowUtil.getInstance().setFloatVisible(false, 0);
        }
        return com.norvino.sopan.R.layout.activity_music_play
    }

    /**
     * The creation time in milliseconds makes the key differ between instances, so two player
     * screens register listeners under different names.
     */
    private val mRegisterPlayListenerName = MusicPlayActivity::class.java.simpleName + System.currentTimeMillis()
    /**
     * 设置音频的播放方式  列表循环  ， 随机播放  ， 单曲循环
     *
     * @param isCheckClick   是否弹出提示
     * @param isCheckClick2  是否切换到下一种播放方式
     */
    private fun setLoopTypeSrc(isCheckClick: Boolean, isCheckClick2: Boolean) {
        // Modes cycle 0 → 1 → 2 → 0, and the modulo also folds any larger stored value into range.
        // Example: stored 2 with isCheckClick2 true gives 3 % 3 = 0, list order, and 0 is saved
        // back.
        val audioLoopType = UserDefaults.getInstance().getValue("audioLoopType", 0)
        //0列表播放，1随机播放，2单曲循环
        val value = (if (isCheckClick2) {
            audioLoopType + 1
        } else {
            audioLoopType
        }) % 3

        when (value) {
            0 -> {
                tv_loop_type.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(resources, com.norvino.sopan.R.drawable.music_loop_list, null), null, null)
                if (isCheckClick) {
                    UIToast.show(applicationContext, "顺序播放")
                }
            }
            1 -> {
                tv_loop_type.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(resources, com.norvino.sopan.R.drawable.music_suiji, null), null, null)
                if (isCheckClick) {
                    UIToast.show(applicationContext, "随机播放")
                }
            }
            2 -> {
                tv_loop_type.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(resources, com.norvino.sopan.R.drawable.music_one, null), null, null)
                if (isCheckClick) {
                    UIToast.show(applicationContext, "单曲循环")
                }
            }
        }
        tv_loop_type.compoundDrawablePadding = UIUtils.dp2px(mActivity, 4)
        // The resulting value is written back on every call, even when unchanged.
        UserDefaults.getInstance().setValue("audioLoopType", value)
    }

    /**
     * The sharp cover goes to iv_circle_bg at once; the blurred copy for iv_bg is built on a
     * separate thread.
     */
    private fun setImageBG(covers: String?) {
        if (covers == null || covers.isEmpty() || covers == "null") {
            return
        }
        iv_circle_bg.setImageURI(covers);
        Thread(ImageBlurTask(covers, this)).start()
    }

    // 加载封面图并生成模糊背景
    class ImageBlurTask(val url: String, val activity: MusicPlayActivity) : Runnable {
        /**
         * Scales the loaded bitmap to one eighth per side before blurring, e.g. 800×600 becomes
         * 100×75. The result is posted to the UI thread only if the activity is neither finishing
         * nor destroyed and iv_bg is bound.
         */
        override fun run() {
            BitmapLoader.load(url, activity.mActivity.applicationContext) { bitmap2: Bitmap ->
                val bitmap = Bitmap.createScaledBitmap(bitmap2, (bitmap2.width * 0.125).roundToInt(), (bitmap2.height * 0.125).roundToInt(), false);

                val b = BitmapBlur.blurBitmap(bitmap!!)!!
                if (!activity.isFinishing && !activity.isDestroyed && activity.iv_bg != null) {
                    activity.runOnUiThread {
                        activity.iv_bg.setImageBitmap(b)
                    }
                }
            }
        }

    }

    /**
     * Reads extras, restores the loop icon without a toast or mode change, starts the spinner,
     * fetches the song list only while mMusicBean is null, then wires the back, share and more
     * buttons.
     */
    @SuppressLint("WrongConstant")
    override fun initView() {
        mBackStop = intent.getStringExtra("backStop")
        setLoopTypeSrc(false, false)

        if (animation == null) {
            animation = AnimationUtils.loadAnimation(this, com.norvino.sopan.R.anim.anim_music_loading)
            iv_img_loading.startAnimation(animation)
        }

        mTagId = getExtra("tagId", "") as String?
        mAppBusinessId = getExtra("appBusinessId", "") as String?
        mCommonTags = getExtra("commonTags", "") as String?
        if (mMusicBean == null) {
            currentMusicId = getExtra("musicId", "") as String?
            val boolean = intent.getBooleanExtra("goonPlay", false)
            Logger.e("somao--", "currentMusicId  $currentMusicId")
            // goonPlay true keeps the current playback; false or missing starts playing musicId.
            if (boolean) {
                getSongsListMusic(true)
            } else {
                getSongsListMusic(false)
            }
        }
        // Points the shared countdown timer at tvShowTime so remaining sleep time shows here;
        // onDestroy clears that view again.
        AudioCountDownTimer.obtainTimer(false).setTextView(tvShowTime)
        if (btn_back != null) {
            btn_back.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onBackPressed();
                }
            })
        }
        Logger.e("somao--", "   checkFcPersiom  ${PermissionChecker.instance().check(this)}")

        iv_share.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (musicShareList != null && !musicShareList!!.isEmpty()) {
                    ShareDialog(this@MusicPlayActivity, this@MusicPlayActivity, com.norvino.sopan.R.style.DialogBottom, musicShareList, "2", "冥想睡眠", currentMusicId, tv_music_title.text.toString()).show()
                }
            }
        })
        iv_more.setOnClickListener {
            MoreDialog(mActivity).show()
        }
    }


    override fun onBackPressed() {
        // The floating window is offered only when playback should continue, the service is bound,
        // the permission check passes and the service is playing or preparing. The first time it
        // is created around rl_play; afterwards it is only made visible.
        if (!shouldStopMusic() && PlayerManager.getInstance().isServiceBound && PermissionChecker.instance().hasPermission(this)) {
            if (PlayerManager.getInstance().playService.isPlaying() || PlayerManager.getInstance().playService.isPreparing()) {
                if (MyFloatWindowUtil.getInstance() == null) {
                    MyFloatWindowUtil(applicationContext, rl_play)
                } else {
                    MyFloatWindowUtil.getInstance().setFloatVisible(true, 0);
                }
            }
        }
        // Runs in every branch, so the screen closes whether or not the window was shown.
        super.onBackPressed()
    }

    /**
     * Left empty; the song list is loaded from initView and again on login changes.
     */
    override fun onRequestData() {
    }


    override fun onClick(v: View) {
        when (v) {
            tvPlayList -> {
                if (mSongsListMusicBean == null) {
                    UIToast.show(applicationContext, "音乐列表获取失败,稍后重试")
                    return
                }
                if (!this::musicListDialog.isInitialized) {
                    musicListDialog = MusicListDialog2(mActivity, mAppBusinessId, false).apply {
                        setData(mSongsListMusicBean)
                        show()
                    }
                } else {
                    musicListDialog.apply {
                        setData(mSongsListMusicBean)
                        show()
                    }
                }
            }

            tvShowTime -> {
                // Each tap adds one to the stored AudioTime_Update value and restarts the
                // countdown and the service's sleep timer with it. The value is saved so the next
                // tap continues from there.
                var minte = UserDefaults.getInstance().getValue("AudioTime_Update", 0)
                minte++
                AudioCountDownTimer.startCountdown(TimeUtil.slotOffsetMillis(minte)).start()
                AudioCountDownTimer.obtainTimer(false).setTextView(tvShowTime)
                PlayerManager.getInstance().playService?.startSleepTimer(TimeUtil.slotOffsetMillis(minte))
                UserDefaults.getInstance().setValue("AudioTime_Update", minte)
            }
            ivPlayButton -> {
                // Taps are ignored while the service is unbound; button and ripple then follow the
                // player's callbacks to mPlayerListener.
                if (PlayerManager.getInstance().isServiceBound) {
                    PlayerManager.getInstance().playService.togglePlayPause();
                }
            }
            tv_loop_type -> {
                setLoopTypeSrc(true, true)

            }

            tv_zan -> {
                // The like toggle runs only when checkLogin(0) returns true; mHasDig picks the
                // direction.
                if (checkLogin(0)) {
                    if (mHasDig) {
                        unLike()
                    } else {
                        like()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Runs before super.onDestroy while this screen's listener name is still registered;
        // AppState.isPaused is set true here and false again in onResume.
        PlayerManager.getInstance().playMusic(mRegisterPlayListenerName)
        PlayCache.getInstance().removePlayListener(mRegisterPlayListenerName);
        super.onDestroy()
        AudioCountDownTimer.obtainTimer(false).clearTextView()
        AppState.isPaused = true
    }

    /**
     * A login change refetches with getMusic true, keeping current playback while the like lists
     * reload, and closes an open play-list dialog showing the old bundle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSate(eventBusBean: LoginStateEvent) {

        getSongsListMusic()
        if (this::musicListDialog.isInitialized && musicListDialog.isShowing) {
            musicListDialog.dismiss()

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedEvent(eventBusBean: EventBusBean) {
        when (eventBusBean.type) {
            //更新播放方式
            10020 -> {
                setLoopTypeSrc(false, false)
            }
            10021 -> {
                // 刷新点赞状态
                val any = eventBusBean.objects[0] as String
                val boolean = eventBusBean.objects[1] as Boolean
                if (any == "-1" || any == currentMusicId) {
                    setZanView(boolean)
                }
            }
            // 关闭当前页面
            10022 -> {
                finish()
            }
        }
    }


    override fun onResume() {
        super.onResume()
        AppState.isPaused = false
    }

    /**
     * Every launcher adds FLAG_ACTIVITY_NEW_TASK so it can start from a non-activity context; none
     * sets appBusinessId, which then comes from MusicCache.currentId.
     */
    companion object Launcher {
        fun launch(context: Context, musicId: String) {
            context.startActivity(Intent(context, MusicPlayActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("musicId", musicId)
            })
        }

        fun launch(context: Context, musicId: String, goonPlay: Boolean) {
            context.startActivity(Intent(context, MusicPlayActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("musicId", musicId)
                putExtra("goonPlay", goonPlay)
            })
        }

        fun launch(context: Context, musicId: String, goonPlay: Boolean, commonTags: String) {
            context.startActivity(Intent(context, MusicPlayActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("musicId", musicId)
                putExtra("goonPlay", goonPlay)
                putExtra("commonTags", commonTags)
            })
        }

        /**
         * Sends tagId as a string to match the String cast in initView; with no musicId, the first
         * nowList item of the tag's list plays.
         */
        fun launch(context: Context, tagId: Int) {
            context.startActivity(Intent(context, MusicPlayActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("tagId", tagId.toString())
            })
        }
    }

}
