/*
 * Drives a bottom play bar. initView binds the child views, registers a player listener under a
 * per-instance name, and shows the bar with the current cover if the bound service is playing,
 * preparing or paused. Clicks open the player screen, toggle an expandable wrapper panel, stop
 * playback and hide the bar, show the top activity's play list, or toggle play/pause, each acting
 * only while the service is bound. Panel and bar changes are posted over EventBus as type 10005 (1
 * open, 0 closed) and 10006 (dismissed), and changeByEventBus applies those same types back.
 * initView must run first because every view field is lateinit.
 */
package playbar.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import app.common.Logger
import app.common.StringUtils
import app.playback.NotificationHelper
import app.playback.PlayerManager as PlayServiceManager
import app.playback.PlayerListenerAdapter
import app.util.ActivityManager
import com.ixrorel.basic.log.Log
import com.facebook.drawee.view.SimpleDraweeView
import com.scwang.smartrefresh.layout.util.SmartUtil
import com.norvino.sopan.MyApplication
import com.norvino.sopan.R
import com.norvino.sopan.audio.play.MyFloatWindowUtil
import app.playback.PlayerListener as OnPlayerEventListener
import com.norvino.sopan.base.IActivity
import com.norvino.sopan.base.IRefreshActivity
import com.norvino.sopan.base.IRefreshActivity2
import com.norvino.sopan.bean.EventBusBean
import com.norvino.sopan.bean.MusicBean
import com.norvino.sopan.ui.music.MusicPlayActivity
import com.norvino.sopan.widget.MusicWrapperView
import org.greenrobot.eventbus.EventBus

class PlayBarView : View.OnClickListener {
    private lateinit var rootView: View
    private lateinit var clickView: View
    private lateinit var imageView: SimpleDraweeView
    private lateinit var playButton: ImageView
    private lateinit var playListView: ImageView
    private lateinit var dismissView: ImageView
    private lateinit var closeView: ImageView
    private lateinit var wrapperView: MusicWrapperView
    private lateinit var playLayout: RelativeLayout

    private var fromType = 0
    /**
     * Set to true by the dismiss button; this class never sets it back to false.
     */
    var selfClose = false // 记录是否点击了关闭
    /**
     * 111 dp converted to pixels; this is the width openAnimator expands the wrapper to.
     */
    private var wrapperWidth = SmartUtil.dp2px(111f)//mWrapperView可操作的宽度
    /**
     * Tracks whether the wrapper panel is open; the close button toggles from this value.
     */
    private var wrapperShow = true
    private var openAnimator //控制mWrapperView出现消失的属性动画
            : ObjectAnimator? = null
    private var closeAnimator: ObjectAnimator? = null
    /**
     * Key under which playerListener is registered with the player manager; the timestamp suffix
     * separates instances created at different times.
     */
    private val registerName = this@PlayBarView.javaClass.simpleName + System.currentTimeMillis()

    /**
     * 直接显示view
     */
    fun showView() {
        setViewState(true)
        rootView.visibility = View.VISIBLE
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_click, R.id.iv_img -> {
                // Opens the player screen for the service's current track, passing true and the
                // track's tags, or an empty string when it has none.
                if (PlayServiceManager.getInstance().isServiceBound) {
                    val bean: MusicBean = PlayServiceManager.getInstance().playService.currentMusic
                    MusicPlayActivity.Launcher.launch(
                        MyApplication.getInstance(),
                        bean.musicId,
                        true,
                        bean.commonTags ?: ""
                    )
                }
            }
            R.id.iv_pb_close -> {
                Log.d("mylog", "点击了关闭--$wrapperShow ---- mWrapperWidth is $wrapperWidth")
                // After the toggle, wrapperShow holds the new state, so the posted value is 1 when
                // the panel is now open and 0 when it is closed.
                setViewState(!wrapperShow)
                if (wrapperShow) {
                    EventBus.getDefault().post(EventBusBean(10005, 1))
                } else {
                    EventBus.getDefault().post(EventBusBean(10005, 0))
                }
            }

            R.id.iv_pb_dismiss -> {
                // Dismiss stops playback, cancels the notification, hides the whole bar and
                // collapses the panel, then posts 10006 so other listeners learn the bar was
                // closed by the user.
                if (PlayServiceManager.getInstance().isServiceBound) {
                    PlayServiceManager.getInstance().playService.stopPlayback()
                }
                selfClose = true
                NotificationHelper.cancel()
                rootView.visibility = View.GONE
                setViewState(false)
                EventBus.getDefault().post(EventBusBean(10006))
            }

            R.id.iv_play_list -> {
                if (PlayServiceManager.getInstance().isServiceBound) {
                    if (StringUtils.isNotEmpty(PlayServiceManager.getInstance().playService.playList)) {
                        // The play list opens only if the top activity implements one of three
                        // interfaces that expose showPlayList, and the floating window is then
                        // hidden; for any other activity nothing happens.
                        val activity: Activity? = ActivityManager.getInstance().topActivity
                        if (activity is IActivity) {
                            activity.showPlayList()
                            if (MyFloatWindowUtil.getInstance() != null) {
                                MyFloatWindowUtil.getInstance().setFloatVisible(false, 0)
                            }
                        } else if (activity is IRefreshActivity<*>) {
                            activity.showPlayList()
                            if (MyFloatWindowUtil.getInstance() != null) {
                                MyFloatWindowUtil.getInstance().setFloatVisible(false, 0)
                            }
                        } else if (activity is IRefreshActivity2<*>) {
                            activity.showPlayList()
                            if (MyFloatWindowUtil.getInstance() != null) {
                                MyFloatWindowUtil.getInstance().setFloatVisible(false, 0)
                            }
                        }
                    }
                }
            }
            R.id.iv_play_pause -> {
                if (PlayServiceManager.getInstance().isServiceBound) {
                    // The button's selected state is not changed here; it follows the
                    // playerListener callbacks.
                    PlayServiceManager.getInstance().playService.togglePlayPause()
                }
            }

            R.id.rl_play -> {
                Logger.e("somao--", "   ")
            }
        }
    }

    /**
     * setViewState sets wrapperShow to isOpen, so callers pass
     * !wrapperShow to toggle.
     */
    @SuppressLint("AnimatorKeep")
    private fun setViewState(isOpen: Boolean) {
        //如果是打开，直接就打开
        if (isOpen) {
            // The panel is shown or hidden at once by changing its visibility.
            wrapperView.visibility = View.VISIBLE
        } else {
            wrapperView.visibility = View.GONE
        }
        wrapperShow = isOpen
        // closeView is selected exactly while the panel is open.
        closeView.isSelected = isOpen
    }

    fun registerPlayEvent() {
        // Registers the same listener under the same key that initView uses.
        PlayServiceManager.getInstance().downloadMusic(registerName, playerListener)
    }

    fun initView(rootView: View) {
        this@PlayBarView.rootView = rootView
        clickView = rootView.findViewById(R.id.iv_click)
        imageView = rootView.findViewById<View>(R.id.iv_img) as SimpleDraweeView
        playButton = rootView.findViewById(R.id.iv_play_pause)
        playListView = rootView.findViewById(R.id.iv_play_list)
        dismissView = rootView.findViewById(R.id.iv_pb_dismiss)
        closeView = rootView.findViewById(R.id.iv_pb_close)
        playLayout = rootView.findViewById(R.id.rl_play) as RelativeLayout

        //动画      按钮关闭打开按钮                                  属性名称      最终的width值            动画时间
        wrapperView = rootView.findViewById<View>(R.id.ll_pb) as MusicWrapperView
        // Animates the wrapper's trueWidth property from its current value to wrapperWidth pixels
        // over 200 ms; closeAnimator below targets 0 with the same duration.
        openAnimator = ObjectAnimator.ofInt(wrapperView, "trueWidth", wrapperWidth).setDuration(200)
        openAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
            }

            override fun onAnimationCancel(animation: Animator?) {
            }
        })
        closeAnimator = ObjectAnimator.ofInt(wrapperView, "trueWidth", 0).setDuration(200)
        openAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {}
            override fun onAnimationRepeat(animation: Animator?) {}
            override fun onAnimationEnd(animation: Animator?) {}
            override fun onAnimationCancel(animation: Animator?) {}
        })
        // Registers the listener so later track and playback events update this bar.
        PlayServiceManager.getInstance().downloadMusic(registerName, playerListener)
        clickView.setOnClickListener(this)
        imageView.setOnClickListener(this)
        playButton.setOnClickListener(this)
        playListView.setOnClickListener(this)
        dismissView.setOnClickListener(this)
        closeView.setOnClickListener(this)

        /**试试初始化界面**/
        //播放控制
        if (PlayServiceManager.getInstance().isServiceBound) {
            //播放器在播放
            if ((PlayServiceManager.getInstance().playService.isPlaying
                        || PlayServiceManager.getInstance().playService.isPreparing
                        || PlayServiceManager.getInstance().playService.isPaused)
            ) {
                rootView.visibility = View.VISIBLE //重新显示
                val bean: MusicBean? = PlayServiceManager.getInstance().currentMusic
                // A cover loads only when the bean has a non-empty covers list; the first entry's
                // image is used.
                if (bean != null && bean.covers != null && bean.covers!!.isNotEmpty()) imageView.setImageURI(
                    bean.covers!![0]!!.image
                )
                // Here the button is selected while the service is playing.
                playButton.isSelected = PlayServiceManager.getInstance().playService.isPlaying
            }
        }
    }

    /**
     * Built on first access, so both registration calls pass the same listener instance.
     */
    private val playerListener: OnPlayerEventListener by lazy {
        object : PlayerListenerAdapter() {
            override fun onMusicChanged(bean: MusicBean?) {
                // Exceptions from loading the cover are swallowed, so the button and visibility
                // lines below still run.
                try {
                    if (bean?.covers != null && bean.covers!!.isNotEmpty()) imageView.setImageURI(bean?.covers?.get(0)?.image)
                } catch (e: Exception) {
                }
                // Any track change selects the button and forces the bar visible again, even after
                // a dismiss.
                playButton.isSelected = true
                rootView.visibility = View.VISIBLE
            }

            override fun onPlay() {
                // Starting playback clears the button's selection, and onStop below sets it again.
                playButton.isSelected = false
            }

            override fun onStop() {
                playButton.isSelected = true
            }

            override fun onProgress(progress: Int) {
            }

            /**
             * Always reports false to whoever queries this listener.
             */
            override fun isPlaying(): Boolean {
                return false
            }
        }
    }

    /**
     * Collapses the panel and hides the bar without stopping playback or posting any event, unlike
     * the dismiss button.
     */
    fun closeView() {
        setViewState(false)
        rootView.visibility = View.GONE
    }

    fun setFromType(type: Int) {
        fromType = type
    }

    /**
     * 改变播放条的状态
     */
    fun changeByEventBus(eventBusBean: EventBusBean) {
        Logger.e("mylog", "更新了音乐列表")
        when (eventBusBean.type) {
            // The payload is cast to Int, so a non-Int payload throws ClassCastException; 0 closes
            // the panel and any other value opens it, matching the 0 and 1 posted by the close
            // button.
            10005 -> when (eventBusBean.`object` as Int) {
                0 -> setViewState(false)
                else -> setViewState(true)
            }
            // 10006 hides the bar but leaves playback untouched.
            10006 -> closeView()
        }
    }
}
