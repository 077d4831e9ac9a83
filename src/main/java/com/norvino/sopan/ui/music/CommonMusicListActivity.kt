/*
 * Shows a card list of music entries in an activity and keeps each music card's play flag in step
 * with the shared player. Data loads through the base card activity, parsed with
 * CommonPageListTypeToken, and onLoadDataSuccess hands it to an ICommonAdapter, switching on
 * swipe-to-delete when a music card asks for it. Taps go from the adapter's play listener to
 * PlayServiceManager, which registers mPlayerListener under a per-instance key. The listener's
 * callbacks walk the adapter data and rewrite the first item of each music card. Swipe deletes
 * send an unlike request and drop the row on success, while login and like events reload the list.
 */
package com.norvino.sopan.ui.music

import androidx.recyclerview.widget.RecyclerView
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.http.internal.InternalTask
import com.ixrorel.basic.log.Log
import com.ixrorel.basic.recycler.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.R
import app.main.core.media.player.PlayCache
import app.playback.PlayerListener as OnPlayerEventListener
import app.playback.PlayerManager as PlayServiceManager
import app.playback.PlayerListenerAdapter
import com.norvino.sopan.base.ICommonCardActivity
import com.norvino.sopan.bean.CommonCardItemBean
import com.norvino.sopan.bean.MusicBean
import com.norvino.sopan.bean.event.LoginStateEvent
import com.norvino.sopan.bean.event.MusicLikeEvent
import app.main.core.task.ActionCancelTask as MusicUnLikeTask
import com.norvino.sopan.ui.common.adapter.ICommonAdapter
import app.util.AnalyticsHelper
import com.ixrorel.basic.gson.GsonUtil
import app.util.SchemeRouter
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonHeadInfo
import com.zendemex.base.bean.CommonPageBean
import com.zendemex.base.constant.card.CardType
import com.zendemex.base.view.SwipeItemLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap

/**
 * 通用的乐库列表类
 */
class CommonMusicListActivity : ICommonCardActivity<CommonCardBean<Any>>() {
    /**
     * 当前最新换放的音乐id
     */
    private var mPlayingMusicId: String? = null

    /**
     * 上一个正在播放的音乐id
     */
    private var mLastPlayingMusicId: String? = null

    /**
     * 当前最新换放的音乐位置
     */
    private var mPlayingMusicPos: Int? = null

    /**
     * 上一个正在播放的音乐位置
     */
    private var mLastPlayingMusicPos: Int? = null

    /**
     * 当前音乐是否正在播放
     */
    private var mMusicPlaying: Boolean = false

    /**
     * Set once swipe-to-delete has been wired up, so setSlideSpecialDelete attaches its touch and
     * delete listeners at most once per activity.
     */
    private var mAddSlideDel = false

    /**
     * 注册播放监听时使用的key
     */
    private var mRegisterPlayListenerName = CommonMusicListActivity::class.java.simpleName + "" + System.currentTimeMillis()

    /**
     * 音乐播放监听，同步列表中的播放状态
     */
    private val mPlayerListener: OnPlayerEventListener by lazy {
        // Each callback parses a music card's item into a list of CommonCardItemBean, changes
        // isPlaying on entry 0 only, stores the list back as the card's item and notifies that
        // row. Cards of other types are skipped. Where a callback checks the id, entries whose id
        // is empty or the literal string "null" are left alone.
        object : PlayerListenerAdapter() {
            /**
             * When getPlayingMusic returns a track, this sets mMusicPlaying and, in a single pass,
             * marks true the card whose first id equals that track's musicId while clearing any
             * other card still marked playing. Nothing in the list changes when no track is
             * returned.
             */
            override fun onStop() {
                Log.d("mylog", "音乐播放恢复 --  curPos is $mPlayingMusicPos")
                mMusicPlaying = true
                val bean = PlayServiceManager.getInstance().getPlayingMusic()
                if (bean != null) {
                    val albums = adapter?.data as List<CommonCardBean<Any>>
                    if (!albums.isNullOrEmpty()) {
                        for (index in albums.indices) {
                            val commonCardBean = albums[index]
                            if (commonCardBean.cardType == CardType.MUSIC) {
                                // The list is rebuilt from item on every callback, so an edit only
                                // persists because it is assigned back to commonCardBean.item
                                // below.
                                val commonCardItemBeans: MutableList<CommonCardItemBean> = GsonUtil.fromJson(commonCardBean.item, PlayResumeTypeToken().type)

                                if (!commonCardItemBeans[0].id.isNullOrEmpty() && commonCardItemBeans[0].id != "null") {
                                    if (commonCardItemBeans[0].id == bean.musicId) {

                                        commonCardItemBeans[0].isPlaying = true
                                        commonCardBean.item = commonCardItemBeans
                                        adapter?.notifyItemChanged(index)

                                    } else {
                                        if (commonCardItemBeans[0].isPlaying) {
                                            commonCardItemBeans[0].isPlaying = false
                                            commonCardBean.item = commonCardItemBeans
                                            adapter?.notifyItemChanged(index)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            /**
             * Progress ticks need no change to the list.
             */
            override fun onProgress(progress: Int) {
            }

            /**
             * Clears mMusicPlaying and, when the player reports a currentMusic, clears isPlaying
             * on every music card with a usable id, whichever track that card names. With no
             * currentMusic the rows stay as they are.
             */
            override fun onPlay() {

                Log.d("mylog", "音乐播放暂停 --  curPos is $mPlayingMusicPos")
                mMusicPlaying = false
                if (PlayServiceManager.getInstance().currentMusic != null) {
                    val albums = adapter?.data as List<CommonCardBean<Any>>
                    if (!albums.isNullOrEmpty()) {
                        for (index in albums.indices) {
                            val commonCardBean = albums[index]
                            if (commonCardBean.cardType == CardType.MUSIC) {
                                val commonCardItemBeans: MutableList<CommonCardItemBean> = GsonUtil.fromJson(commonCardBean.item, PlayPauseTypeToken().type)

                                if (!commonCardItemBeans[0].id.isNullOrEmpty() && commonCardItemBeans[0].id != "null") {
                                    if (commonCardItemBeans[0].isPlaying) {
                                        commonCardItemBeans[0].isPlaying = false
                                        commonCardBean.item = commonCardItemBeans
                                        adapter?.notifyItemChanged(index)
                                    }
                                }
                            }
                        }
                    }
                }

            }


            /**
             * Clears mMusicPlaying and every music card's isPlaying flag, without checking ids or
             * the player's track, then answers false to the caller.
             */
            override fun isPlaying(): Boolean {
                Log.d("mylog", "音乐播放完成 ---  curPos is $mPlayingMusicPos")
                mMusicPlaying = false
                val albums = adapter?.data as List<CommonCardBean<Any>>
                if (!albums.isNullOrEmpty()) {
                    for (index in albums.indices) {
                        val commonCardBean = albums[index]
                        if (commonCardBean.cardType == CardType.MUSIC) {
                            val commonCardItemBeans: MutableList<CommonCardItemBean> = GsonUtil.fromJson(commonCardBean.item, PlayFinishTypeToken().type)

                            if (commonCardItemBeans[0].isPlaying) {
                                commonCardItemBeans[0].isPlaying = false
                                commonCardBean.item = commonCardItemBeans
                                adapter?.notifyItemChanged(index)
                            }
                        }
                    }
                }
                return false
            }

            /**
             * Marks the new track in two passes. The first pass sets isPlaying on cards whose
             * first id matches bean.musicId. The second clears it on cards still playing under
             * another non-empty id. For example, with cards A (playing) and B, a change to B's id
             * sets B in the first pass and clears A in the second. A null bean changes nothing but
             * mMusicPlaying.
             */
            override fun onMusicChanged(bean: MusicBean?) {
                mMusicPlaying = true
                if (bean != null) {
                    val albums = adapter?.data as List<CommonCardBean<Any>>
                    Log.d("mylog", "音乐播放开始 --  musicId is ${bean.musicId}")
                    if (!albums.isNullOrEmpty()) {
                        for (index in albums.indices) {
                            val commonCardBean = albums[index]
                            if (commonCardBean.cardType == CardType.MUSIC) {
                                val commonCardItemBeans: MutableList<CommonCardItemBean> = GsonUtil.fromJson(commonCardBean.item, PlayStartMatchTypeToken().type)

                                if (!commonCardItemBeans[0].id.isNullOrEmpty() && commonCardItemBeans[0].id != "null") {
                                    if (commonCardItemBeans[0].id == bean.musicId) {

                                        commonCardItemBeans[0].isPlaying = true
                                        commonCardBean.item = commonCardItemBeans
                                        adapter?.notifyItemChanged(index)
                                    }
                                }
                            }

                        }
                        for (index in albums.indices) {
                            val commonCardBean = albums[index]
                            if (commonCardBean.cardType == CardType.MUSIC) {
                                val commonCardItemBeans: MutableList<CommonCardItemBean> = GsonUtil.fromJson(commonCardBean.item, PlayStartPlayingTypeToken().type)

                                if (commonCardItemBeans[0].isPlaying) {
                                    if (!commonCardItemBeans[0].id.isNullOrEmpty()) {
                                        if (commonCardItemBeans[0].id != bean.musicId) {
                                            commonCardItemBeans[0].isPlaying = false
                                            commonCardBean.item = commonCardItemBeans
                                            adapter?.notifyItemChanged(index)
                                        }

                                    }
                                }
                            }


                        }
                    }
                }
            }
        }
    }

    /**
     * These TypeToken subclasses capture generic types for Gson. CommonPageListTypeToken describes
     * the whole page response and is handed to the base class as jsonTypeToken. The others all
     * describe a card's item list and differ only in which callback uses them.
     */
    class CommonPageListTypeToken : TypeToken<ResponseBean<CommonPageBean<CommonCardBean<Any>>>>()
    class CommonCardItemListTypeToken : TypeToken<List<CommonCardItemBean>>()
    class PlayStartMatchTypeToken : TypeToken<List<CommonCardItemBean>>()
    class PlayStartPlayingTypeToken : TypeToken<List<CommonCardItemBean>>()
    class PlayFinishTypeToken : TypeToken<List<CommonCardItemBean>>()
    class PlayPauseTypeToken : TypeToken<List<CommonCardItemBean>>()
    class PlayResumeTypeToken : TypeToken<List<CommonCardItemBean>>()

    /**
     * Sets up the parsing type and the adapter; initView reads adapter, so it must already be
     * assigned when initView runs.
     */
    override fun initConfig() {
        jsonTypeToken = CommonPageListTypeToken().type
        adapter = ICommonAdapter(this)
    }

    override fun initView() {
        super.initView()

        // Vertical, non-reversed layout for the card list.
        findViewById<RecyclerView>(R.id.recycle_list).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycle_list).adapter = adapter
        (adapter as ICommonAdapter).setOnPlayMusicListener(object : ICommonAdapter.OnPlayMusicListener {
            // A card with a usable scheme is opened through SchemeRouter, and mPlayerListener is
            // then passed with the registration key to downloadMusic. A scheme that is empty or
            // the literal "null" makes the tap do nothing.
            override fun onMusicItemClick(music: CommonCardItemBean) {

                if (!music.scheme.isNullOrEmpty() && music.scheme != "null") {
                    SchemeRouter.getInstance().openScheme(this@CommonMusicListActivity, music.scheme)
                    Log.d("mylog", "key is $mRegisterPlayListenerName")
                    PlayServiceManager.getInstance().downloadMusic(mRegisterPlayListenerName, mPlayerListener)
                }

            }

            /**
             * @param musicId 控制播放的ID
             * @param position 条目在列表中的位置
             * @param isPlay 当前是否播放
             */
            override fun onPlayMusic(musicId: String, position: Int, isPlay: Boolean) {
                Log.d("mylog", "playMusic ---- $isPlay")
                // When isPlay is true, this calls pause() and clears isPlaying on the card whose
                // first entry has this musicId.
                if (isPlay) {
                    PlayServiceManager.getInstance().pause()
                    val albums = adapter?.data as List<CommonCardBean<Any>>
                    if (!albums.isNullOrEmpty()) {
                        for (index in albums.indices) {
                            val commonCardBean = albums[index]
                            if (commonCardBean.cardType != CardType.MUSIC) continue
                            val commonCardItemBeans: MutableList<CommonCardItemBean> = GsonUtil.fromJson(commonCardBean.item, CommonCardItemListTypeToken().type)
                            // Empty lists are skipped before entry 0 is read, and only the card
                            // matching musicId is cleared; other rows keep their flags.
                            if (commonCardItemBeans.isNotEmpty() && !commonCardItemBeans[0].id.isNullOrEmpty() && commonCardItemBeans[0].id == musicId) {
                                commonCardItemBeans[0].isPlaying = false
                                commonCardBean.item = commonCardItemBeans
                                adapter?.notifyItemChanged(index)
                            }

                        }
                    }
                } else {
                    // To start playback, a track already loaded with the same id is resumed in
                    // place, while any other id, or no loaded track, goes through
                    // preparePlayMusic. For example, with track x loaded, tapping x resumes it and
                    // tapping y calls preparePlayMusic(y, position).
                    val bean = PlayServiceManager.getInstance().getPlayingMusic()
                    if (bean != null) {
                        if (bean.musicId == musicId) {
                            PlayServiceManager.getInstance().resume()
                        } else {
                            preparePlayMusic(musicId, position)
                        }
                    } else {
                        preparePlayMusic(musicId, position)
                    }
                }
            }

        })
    }

    /**
     * Enables swipe-to-delete: the swipe touch listener is added to the RecyclerView and a swiped
     * row's delete action routes to unLike. The mAddSlideDel guard keeps repeated data loads from
     * stacking more listeners.
     */
    private fun setSlideSpecialDelete() {
        if (mAddSlideDel) return
        mAddSlideDel = true
        findViewById<RecyclerView>(R.id.recycle_list).addOnItemTouchListener(object : SwipeItemLayout.OnSwipeItemTouchListener(this) {

        })
        (adapter as ICommonAdapter).setOnItemDelListener(object : ICommonAdapter.OnItemDelListener {
            override fun onItemDelete(id: String, position: Int) {
                unLike(id, position)
            }

        })
    }

    /**
     * Before the activity goes, the player is called with the registration key and the listener
     * stored under that key is removed from PlayCache, then the base class cleans up.
     */
    override fun onDestroy() {
        PlayServiceManager.getInstance().playMusic(mRegisterPlayListenerName)
        PlayCache.getInstance().removePlayListener(mRegisterPlayListenerName)
        super.onDestroy()
    }

    /**
     * 登录事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(loginStateEvent: LoginStateEvent) {
        // Each check triggers its own full refresh, so a state that passes both requests data
        // twice.
        if (LoginStateEvent.isLoginSuccess(loginStateEvent.state)) {
            requestData(true)
        }
        if (1 == loginStateEvent.state) {
            requestData(true)
        }
    }

    /**
     * 这里接收订阅的点赞不喜欢事件，只做刷新作用
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedEvent(event: MusicLikeEvent) {
        // The event's content is not read; any like change triggers a full refresh.
        requestData(true)
    }

    /**
     * Reports the unlike to analytics with the card's title, then sends the unlike request for id;
     * the row at position is removed only on success. The title lookup and the removal both use
     * position as it was when the swipe happened.
     */
    private fun unLike(id: String, position: Int) {
        val map = HashMap<String, Any?>()
        map["business_id"] = id
        val list = adapter?.data
        val bean = list?.get(position)
        map["business_name"] = bean?.title
        map["cate_type"] = "音乐"
        map["fabulous_operation"] = "取消点赞"
        AnalyticsHelper.reportEventMap("Fabulous", map)


        val task: InternalTask<String> = MusicUnLikeTask("70011")
        task.addParams("contentId", id)
        disposables.add(HttpTool.start(task, object : Response<String?> {
            override fun onSuccess(result: String?) {
                val list = adapter?.data as List<CommonCardBean<Any>>
                Log.d("mylog", "del pos is $position")
                // The range check keeps a stale position from removing a row. After removal, rows
                // from position to the end are rebound so their positions line up, and an empty
                // adapter triggers a reload. For example, removing index 2 of 5 leaves 4 rows, and
                // notifyItemRangeChanged(2, 2) refreshes the two rows that moved.
                if (!list.isNullOrEmpty() && position < list.size) {
                    (list as ArrayList<CommonCardBean<Any>>).removeAt(position)
                    adapter?.run {
                        notifyItemRemoved(position)
                        notifyItemRangeChanged(position, list.size - position)
                        if (!hasData()) {
                            requestData(true)
                        }
                    }
                }
            }

            // A failed request leaves the list and the swiped row unchanged.
            override fun onFailure(code: Int, msg: String) {

            }
        }))

    }

    /**
     * Runs over each loaded card before display: expand-widget cards go to addExpandWidget, and a
     * music card with slideType "1" turns on swipe-to-delete. The list is then filtered, grouped
     * by dealCardGroup and given to the adapter, with the refreshing flag passed through to
     * setData.
     */
    override fun onLoadDataSuccess(
        data: List<CommonCardBean<Any>>,
        headInfo: CommonHeadInfo?
    ) {
        data.forEach {
            if (it.cardType == CardType.EXPAND_WIDGET) {
                addExpandWidget(it)
            }
            if (it.cardType == CardType.MUSIC) {
                if (!it.slideType.isNullOrEmpty() && it.slideType != "null") {
                    if (it.slideType == "1") {
                        setSlideSpecialDelete()
                    }
                }
            }
        }
        adapter?.run {
            this.setData(refreshing, dealCardGroup(filterList(data)))
        }

    }

    /**
     * 准备播放音乐
     * @param musicId 音乐ID
     * @param pos 音乐ID在列表中的位置
     */
    private fun preparePlayMusic(musicId: String, pos: Int) {

        // Registers mPlayerListener under the activity key along with the play request, then
        // rotates the id and position bookkeeping.
        PlayServiceManager.getInstance().play(
            musicId,
            this,
            mRegisterPlayListenerName, mPlayerListener
        )
        // The current id moves to mLastPlayingMusicId before being replaced; when none is set yet,
        // it is simply set. For example, preparing "a" then "b" leaves current "b" and last "a".
        // Positions follow the same rule below, with null meaning no earlier position.
        if (!mPlayingMusicId.isNullOrEmpty() && mPlayingMusicId != "null") {
            mLastPlayingMusicId = mPlayingMusicId
            mPlayingMusicId = musicId
        }
        if (mPlayingMusicId.isNullOrEmpty() || mPlayingMusicId == "null") {
            mPlayingMusicId = musicId
        }

        if (mPlayingMusicPos != null) {
            mLastPlayingMusicPos = mPlayingMusicPos
            mPlayingMusicPos = pos
        }
        if (mPlayingMusicPos == null) {
            mPlayingMusicPos = pos
        }


    }

}
