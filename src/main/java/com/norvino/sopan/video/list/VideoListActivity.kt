/*
 * Hosts a video list screen for one doctor, with a follow button and header driven by
 * VideoListViewModel. initView reads "originUrl" and "appBusinessId" from the intent, parses the
 * URL's query into parameters (taking appBusinessId and doctorId from it), and attaches a
 * ConsultantVideoListFragment under a fixed tag. The doctor id is passed to the view model by
 * loadData and again whenever a login-state event arrives. The doctorData and follow-state
 * observers copy follow status and user id into fields and redraw the button, and clicks on the
 * button read those fields to choose follow or unfollow.
 */
package com.norvino.sopan.video.list

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import com.ixrorel.basic.log.Log
import com.facebook.drawee.view.SimpleDraweeView
import com.norvino.sopan.R
import com.norvino.sopan.base.IActivity
import com.norvino.sopan.bean.event.LoginStateEvent
import com.norvino.sopan.video.vm.VideoListViewModel
import com.zendemex.base.widgets.TopNavigationWidgets
import app.util.ClickProxy
import app.util.ImageLoader
import app.util.SchemeRouter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VideoListActivity : IActivity() {

    /**
     * Follow status: 1 and 3 count as followed (3 shown as mutual), and any other value counts as
     * not followed.
     */
    private var mHasFollow = 0
    /**
     * Set only by the doctorData observer; until it arrives, clicks on the follow button do
     * nothing.
     */
    private var mDoctorUserId: String? = null
    /**
     * Taken only from the doctorId query parameter; it stays null when originUrl is missing, and
     * the view model then skips the request.
     */
    private var mDoctorId: String? = null
    private lateinit var mViewModel: VideoListViewModel
    private var mOriginScheme: String? = null
    private var mCommonParams: Map<String, String>? = null
    private var mAppBusinessId: String? = null

    override fun onRequestData() {
    }

    override fun initLayout(): Int {
        return R.layout.activity_video_list
    }

    override fun initView() {
        mViewModel = ViewModelProvider(this).get(VideoListViewModel::class.java)
        mOriginScheme = intent.getStringExtra("originUrl")
        mAppBusinessId = intent.getStringExtra("appBusinessId")

        // The literal string "null" is treated like a missing URL, so in that case no query is
        // parsed and no fragment is attached.
        if (!mOriginScheme.isNullOrEmpty() && mOriginScheme != "null") {
            mOriginScheme?.let {
                val map =
                    SchemeRouter.parseQuery(SchemeRouter.getInstance().parseUrl(it))
                // Drops pageType and originUrl and keeps every other key, so for the query
                // doctorId=7&pageType=v the kept map is {doctorId=7}.
                val originMap = map.filter {
                    it.key != "pageType"
                }.filter {
                    it.key != "originUrl"
                }
                //传入其他参数， 需要进行删除处理
                val newMap = mutableMapOf<String, String>()

                newMap.putAll(originMap)
                mCommonParams = newMap
                // A query value for appBusinessId overrides the intent extra read above.
                for ((key, value) in newMap) {
                    if (key == "appBusinessId") {
                        mAppBusinessId = value
                    } else if (key == "doctorId") {
                        mDoctorId = value
                    }
                    Log.d(
                        "mylog",
                        "key is $key --- value is $value"
                    )
                }

            }
            // Reusing a fragment already registered under the tag, such as one restored after
            // recreation, keeps a second copy from being added to the same container.
            val fragment = supportFragmentManager.findFragmentByTag(VIDEO_LIST_FRAGMENT_TAG)
                ?: ConsultantVideoListFragment.newInstance(
                    "",
                    mOriginScheme
                )
            //动态的添加的fragment
            val supportFragmentManager = supportFragmentManager
            //开启一个事务
            val transaction =
                supportFragmentManager.beginTransaction()
            if (!fragment.isAdded) {
                transaction.add(R.id.frame_layout, fragment, VIDEO_LIST_FRAGMENT_TAG)
            }
            transaction.show(fragment)
            // Commits synchronously and does not fail if the activity state was already saved.
            transaction.commitNowAllowingStateLoss()
        }

        findViewById<AppCompatTextView>(R.id.tv_follow).setOnClickListener(
            ClickProxy(View.OnClickListener {
                dealFollow()
            })
        )
    }

    override fun initViewModelAction() {
        super.initViewModelAction()

        // Each doctor info update overwrites both the follow status and the user id that
        // dealFollow relies on.
        mViewModel.doctorData.observe(this) {
            mHasFollow = it.follow
            mDoctorUserId = it.userId
            setFollowUi()

            if (!it.realName.isNullOrEmpty() && it.realName != "null") {
                findViewById<AppCompatTextView>(R.id.tv_author_name).text = it.realName
            }
            ImageLoader.loadImage(
                findViewById<SimpleDraweeView>(R.id.sdv_header),
                it.covers,
                R.drawable.head_def
            )
        }
        // The follow-state result updates only the status and leaves the user id unchanged.
        mViewModel.getFollowState().observe(this) {
            mHasFollow = it
            setFollowUi()
        }
    }

    override fun loadData() {
        mViewModel.getDoctorSimpleInfo(mDoctorId)

    }

    /**
     * 处理关注事件
     */
    private fun dealFollow() {
        if (!checkLogin(0)) {
            return
        }
        // Without a user id from doctorData the click is ignored, which is why the non-null
        // assertions below hold.
        mDoctorUserId?.apply {
            // Status 1 or 3 means already followed, so the click unfollows; status 0, for example,
            // leads to a follow request.
            when (mHasFollow) {
                1, 3 -> {
                    mViewModel.unFollow(mDoctorUserId!!)
                }
                else -> {
                    mViewModel.follow(mDoctorUserId!!)
                }
            }
        }
    }

    private fun setFollowUi() {
        // The button is made visible here, once a status has arrived, before its text and
        // background are set.
        findViewById<AppCompatTextView>(R.id.tv_follow).visibility = View.VISIBLE
        when (mHasFollow) {
            1, 3 -> {
                findViewById<AppCompatTextView>(R.id.tv_follow).text =
                    if (mHasFollow == 1) "已关注" else "相互关注"
                findViewById<AppCompatTextView>(R.id.tv_follow).background =
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.shape_bg_consultant_un_follow,
                        null
                    )
            }
            else -> {
                findViewById<AppCompatTextView>(R.id.tv_follow).text = "关注"
                findViewById<AppCompatTextView>(R.id.tv_follow).background =
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.shape_bg_consultant_follow, null
                    )
            }
        }
    }

    /**
     * Requests doctor info again after any login-state change, so the follow status matches the
     * current user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginState(event: LoginStateEvent) {
        mViewModel.getDoctorSimpleInfo(mDoctorId)
    }

    /**
     * Null, empty and the literal "null" are ignored, keeping the title already shown.
     */
    fun setTopTitle(title: String?) {
        if (!title.isNullOrEmpty() && title != "null") {
            findViewById<TopNavigationWidgets>(R.id.toolbar).setTitle(title)
        }
    }

    companion object {
        const val VIDEO_LIST_FRAGMENT_TAG = "video_list_fragment"
    }
}
