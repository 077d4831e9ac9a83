/*
 * Shows the interest-group home screen: a "my joined groups" strip, a strip of randomly
 * recommended groups, and a paged, pull-to-refresh feed of group posts. bindViews wires the three
 * RecyclerViews, the refresh layout, the click handlers and the EventBus subscription. Every load
 * goes through onRequestData, which starts up to three HttpTool requests; their callbacks fill the
 * adapters and clear the shared loading animation. The feed paging state (page and pageCount) is
 * shared by requestNews, appendNews, the load-more listener and the login handler. Results from
 * the post detail screen, and follow events from elsewhere, patch single feed rows in place.
 */
package com.zendemex.health.ui.circle

import android.app.Activity.RESULT_OK
import android.app.ActivityOptions
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.bean.ResponseDataBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.recycler.OnItemClickListener
import com.ixrorel.basic.utils.UIUtils
import com.ixrorel.basic.view.UIToast
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.norvino.sopan.R
import com.norvino.sopan.adapter.GroupNewsAdapter
import com.norvino.sopan.adapter.RecommendJoinAdapter
import com.norvino.sopan.bean.CommentBean
import com.norvino.sopan.bean.FollowEventBean
import com.norvino.sopan.bean.GroupNewsBean
import com.norvino.sopan.bean.HobbyBean
import com.norvino.sopan.bean.event.LoginStateEvent
import com.norvino.sopan.ui.circle.GroupNewsDetailsActivity
import com.norvino.sopan.ui.circle.HobbyCreateActivity
import com.norvino.sopan.ui.circle.HobbyDetailActivity
import com.norvino.sopan.ui.circle.HobbyGroupListRecommendActivity
import com.norvino.sopan.ui.circle.MyJoinListActivity
import com.norvino.sopan.ui.more.CommonFragmentActivity
import com.norvino.sopan.video.activity.MediaDetailsActivity
import com.norvino.sopan.video.media.SinglePlayer
import com.norvino.sopan.widget.HorizontalDecoration
import com.norvino.sopan.widget.VerticalDecoration
import com.zendemex.base.BaseFragment
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.view.AutoClearAnimationFrameLayout
import com.zendemex.base.view.Button
import com.zendemex.base.widgets.TopNavigationWidgets
import app.common.StringUtils
import com.zendemex.base.task.CmsAlbumTask
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Needs bindViews to have run before any callback that touches newsAdapter, because that adapter
 * is only assigned there.
 */
class CircleFragment : BaseFragment(), View.OnClickListener {

    /**
     * Feed page to request next, starting at 1; refresh and login put it back to 1 before
     * reloading.
     */
    private var page = 1
    /**
     * Total feed pages from the last response; while it is 0 (no response yet), load-more ends at
     * once without a request.
     */
    private var pageCount = 0
    private var padding = 0

    /**
     * Both strip adapters share one class and differ only by the constructor flag; lazy creation
     * lets them wrap mActivity once it is available.
     */
    private val joinAdapter by lazy { RecommendJoinAdapter(mActivity, 1) }
    private val recommendAdapter by lazy { RecommendJoinAdapter(mActivity, 2) }
    /**
     * Created in bindViews, because it needs the SinglePlayer built there.
     */
    private lateinit var newsAdapter: GroupNewsAdapter

    // 显示我加入的兴趣部落
    private fun loadMyJoinGroups() {
        // Fetches up to 10 joined groups; only onRequestData calls it, and only when a user is
        // logged in.
        HttpTool
            .start(CmsAlbumTask<List<HobbyBean>>(
                "/group/app/getMyJoinGroup",
                HobbyListType().type)
                .also { it.addParams("limit", "10") },
                object : Response<List<HobbyBean>> {

                    override fun onSuccess(data: List<HobbyBean>?) {
                        // Whichever of the three requests returns clears the loading animation
                        // that bindViews started.
                        requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).clear()
                        // A null payload leaves the section's visibility as it was; an empty list
                        // hides the header and list, a non-empty one replaces the data and shows
                        // both.
                        data?.run {
                            if (isEmpty()) {
                                requireView().findViewById<RelativeLayout>(R.id.rl_my_join).visibility = View.GONE
                                requireView().findViewById<RecyclerView>(R.id.recy_my_join).visibility = View.GONE
                            }
                            if (isNotEmpty()) {
                                joinAdapter.replace(data)
                                requireView().findViewById<RelativeLayout>(R.id.rl_my_join).visibility = View.VISIBLE
                                requireView().findViewById<RecyclerView>(R.id.recy_my_join).visibility = View.VISIBLE
                            }

                        }

                    }

                    override fun onFailure(code: Int, message: String?) {
                        requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).clear()
                        // Only code 400 hides the section; other failures keep what is already
                        // shown.
                        if (code == 400) {
                            requireView().findViewById<RelativeLayout>(R.id.rl_my_join).visibility = View.GONE
                            requireView().findViewById<RecyclerView>(R.id.recy_my_join).visibility = View.GONE
                        }
                    }
                })
            .let {
                // The request handle is kept in disposables alongside the fragment's other
                // requests.
                disposables.add(it)
            }
    }

    //随机推荐兴趣部落
    private fun loadRecommendGroups() {
        // Asks for up to 10 random groups, so each refresh may show a different set; the old strip
        // contents are replaced, not appended.
        HttpTool
            .start(CmsAlbumTask<ResponseDataBean<HobbyBean>>(
                "/group/app/getGroupRecommendByRand",
                RecommendHobbyListType().type)
                .also { it.addParams("limit", "10") },
                object : Response<ResponseDataBean<HobbyBean>> {

                    override fun onSuccess(data: ResponseDataBean<HobbyBean>?) {
                        requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).clear()
                        data?.let {
                            recommendAdapter?.replace(data.list)
                        }
                    }

                    override fun onFailure(code: Int, message: String?) {
                        requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).clear()
                        // Failures here show the server message as a toast, unlike the
                        // joined-groups request, which fails silently.
                        UIToast.show(mContext, message)
                    }
                })
            .let {
                disposables.add(it)
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only OK results are handled; the create-group request code has no branch below, so its
        // result is ignored.
        if (resultCode != RESULT_OK) {
            return
        }
        when (requestCode) {
            REQUEST_NEWS_DETAILS -> {
                if (resultCode != RESULT_OK || data == null) {
                    return
                }
                // The detail screen returns the row index it was opened with; the default of -1
                // means there is no row to update.
                val position = data.getIntExtra("position", -1)
                if (position < 0) {
                    return
                }
                var groupNewsBean: GroupNewsBean? = null
                // Any exception while reading the parcel is dropped and counts as "no updated
                // post".
                try {
                    groupNewsBean = data.getParcelableExtra("news")
                } catch (e: Exception) {
                }

                val haddel = data.getIntExtra("haddel", 0) //haddel=1 被删除

                // With no post returned, the row is removed only when haddel is 1; otherwise the
                // list stays as it is.
                if (groupNewsBean == null) {
                    if(haddel == 1){
                        //被删除了
                        newsAdapter.remove(position)
                        newsAdapter.notifyItemRemoved(position)
                    }

                } else {
                    // The returned post replaces the row in place, for example to carry over like
                    // or comment changes made on the detail screen.
                    newsAdapter.set(position, groupNewsBean)
                    newsAdapter.notifyItemChanged(position)
                }
            }
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Opening the create screen needs a login check first; it starts with fade animations
            // and REQUEST_CREATE_HOBBY.
            R.id.iv_circle_add -> {    //创建兴趣部落
                // 验证登录
                if (checkLogin(0)) {
                    val opt = ActivityOptions.makeCustomAnimation(
                        mContext,
                        R.anim.anim_alpha_in,
                        R.anim.anim_alpha_out
                    ).toBundle()
                    startActivityForResult(Intent(mContext, HobbyCreateActivity::class.java), REQUEST_CREATE_HOBBY, opt)
                }
            }

            R.id.btn_my_join_more -> {
                startActivity(Intent(context, MyJoinListActivity::class.java))
            }

            //查看推荐兴趣部落更多
            R.id.btn_recommed_more -> {   //推荐兴趣部落
                startActivity(Intent(context, HobbyGroupListRecommendActivity::class.java))
            }
        }
    }


    /**
     * 关注状态变化时同步列表中该用户的关注状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFollowUser(info: FollowEventBean) {
        // Counts how many feed rows belong to the followed user while updating their hasFlow flag,
        // then picks the cheapest refresh.
        var num = 0
        var tempPosition = -1
        newsAdapter.items.forEachIndexed { index, item ->
            if (StringUtils.isEqual(item.uid, info.uid)) {
                num++
                item.hasFlow = info.hasFlow
                tempPosition = index
            }
        }
        /**
         * 1:局部刷新
         */
        if (num == 1) {    //局部刷新
            newsAdapter.notifyItemChanged(tempPosition)
        }
        // Zero matches send no notification; two or more rows by the same author cause a full
        // rebind, because only the last index was kept.
        if (num > 1) {
            newsAdapter.notifyDataSetChanged()
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(loginStateEvent: LoginStateEvent) {
        // On login, paging restarts and all sections reload; on logout only the joined strip is
        // hidden, and the recommendations and feed stay.
        if (LoginStateEvent.isLoginSuccess(loginStateEvent.state)) { //登录成功请求数据
            /**
             * 请求数据
             */
            page = 1
            onRequestData(true)
        } else {   //退出登录
            //我加入的
            requireView().findViewById<RelativeLayout>(R.id.rl_my_join).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.recy_my_join).visibility = View.GONE
        }
    }

    override fun onRequestData(boolean: Boolean) {
        // The joined list is per user, so it is skipped when logged out; the recommendations and
        // the feed load either way.
        if (isLoggedIn()) {
            loadMyJoinGroups()//我加入的兴趣部落
        }
        loadRecommendGroups()   //推荐兴趣部落
        requestNews(boolean)  //群组动态列表
    }

    /**
     * 打开兴趣部落详情页面
     */
    fun openGroupDetail(activityPosition: Int) {
        // activityPosition is an adapter row; the cast assumes each feed item is a GroupNewsBean.
        HobbyDetailActivity.startHobbyDetail(
            mActivity,
            (newsAdapter.getItem(activityPosition) as GroupNewsBean).groupId
        )
    }

    /**
     * 获取动态列表
     */
    private fun requestNews(isFirst: Boolean) {
        // Loads one page of 10 feed posts; isFirst is passed on to appendNews to choose between
        // replacing and appending.
        HttpTool
            .start(CmsAlbumTask<ResponseDataBean<GroupNewsBean>>(
                "/group/app/getGroupMomentRecommendList",
                GroupNewsListType().type)
                .also {
                    it.addParams("limit", "10")
                    // Uses the page field as it is now, so callers must change page before
                    // calling.
                    it.addParams("page", page.toString())
                },
                object : Response<ResponseDataBean<GroupNewsBean>> {
                    override fun onSuccess(responseDataBean: ResponseDataBean<GroupNewsBean>?) {
                        responseDataBean?.let {
                            appendNews(isFirst, responseDataBean)
                        }
                    }

                    override fun onFailure(code: Int, message: String?) {
                        UIToast.show(mContext, "动态列表  $message")
                    }

                    override fun onWillComplete(code: Int) {
                        // Ends both the refresh and the load-more indicators, so one handler works
                        // for a pull-to-refresh and for a load-more request.
                        requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).clear()
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
                    }
                })
            .let {
                disposables.add(it)
            }
    }

    /**
     * 打开视频详情
     */
    fun openVideoDetails(activityPosition: Int, view: View, position: Int) {
        // Returns when the fragment is not attached, because the transition below needs the host
        // activity.
        if (activity == null) {
            return
        }
        val intent = Intent(mContext, MediaDetailsActivity::class.java)
        val newsBean = newsAdapter.getItem(activityPosition) as GroupNewsBean
        intent.putExtra("videos", newsBean.videos)
        intent.putExtra("position", position)
        // "videos" is the shared-element transition name, and the target screen's view must use
        // the same name for the animation to match.
        val option = ActivityOptionsCompat.makeSceneTransitionAnimation(
            mActivity,
            view,
            "videos"
        )
        startActivity(intent, option.toBundle())
    }

    override fun bindViews(view: View) {
        // Only inside CommonFragmentActivity does the fragment show its own back button, which
        // closes the host activity.
        if (mActivity is CommonFragmentActivity) {    //自定义NavBar
            requireView().findViewById<TopNavigationWidgets>(R.id.toobar).showBack(true)
            //返回按钮
            requireView().findViewById<TopNavigationWidgets>(R.id.toobar)
                .findViewById<View>(R.id.btn_back)
                .setOnClickListener {
                    mActivity.finish()
                }
        }
        // The player observes the view lifecycle, so it follows the fragment's view; the feed
        // adapter uses this single instance for video rows.
        val singlePlayer = SinglePlayer(mContext)
        viewLifecycleOwner.lifecycle.addObserver(singlePlayer)
        newsAdapter = GroupNewsAdapter(singlePlayer, GroupNewsAdapter.TYPE_NORMAL)
        newsAdapter.setCanShowEssence(true)
        /**
         * 设置间隔
         */
        padding = UIUtils.dp2px(getContext(), 6)
        // 兴趣部落点击
        requireView().findViewById<ImageView>(R.id.iv_circle_add).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_my_join_more).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_recommed_more).setOnClickListener(this)
            // Starts the loading animation that the request callbacks later clear.
            requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).init()
            // 仅指定账号显示创建入口
            if(isLoggedIn()){
                // The create button is made visible only for a logged-in member with this exact
                // id; otherwise it keeps the visibility set in the layout.
                if("100000000000000001"==CurrentData.user().memberBean.id){
                    requireView().findViewById<ImageView>(R.id.iv_circle_add).visibility = View.VISIBLE
                }
            }



        // Paired with the unregister in onDestroyView; EventBus rejects registering the same
        // subscriber twice, so these two calls must stay balanced.
        EventBus.getDefault().register(this)
        /**
         * 我加入的
         */
        requireView().findViewById<RecyclerView>(R.id.recy_my_join).let { recyclerView ->
            val layoutManager = LinearLayoutManager(activity)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            // Both strips scroll sideways with 10dp gaps; the feed below scrolls vertically with
            // the same spacing.
            recyclerView.addItemDecoration(
                HorizontalDecoration(
                    UIUtils.dp2px(
                        recyclerView.context,
                        10
                    )
                )
            )
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = joinAdapter
        }
        /**
         * 推荐
         */
        requireView().findViewById<RecyclerView>(R.id.recy_recommed).let { recyclerView ->
            val layoutManager = LinearLayoutManager(activity)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            recyclerView.addItemDecoration(
                HorizontalDecoration(
                    UIUtils.dp2px(
                        recyclerView.context,
                        10
                    )
                )
            )
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = recommendAdapter
        }
        /**
         * 兴趣部落列表
         */
        requireView().findViewById<RecyclerView>(R.id.recy_list).let { recyclerView ->
            val layoutManager = LinearLayoutManager(activity)
            layoutManager.orientation = RecyclerView.VERTICAL
            recyclerView.addItemDecoration(
                VerticalDecoration(
                    UIUtils.dp2px(
                        recyclerView.context,
                        10
                    )
                )
            )
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = newsAdapter
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Example: with pageCount 3 and page 2, page becomes 3 and is appended; at
                    // page 3 the indicator is just closed.
                    if (pageCount > page) {
                        page++
                        requestNews(false)
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                    }
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Clears the feed first, then reloads every section from page 1.
                    page = 1
                    newsAdapter.clear()
                    onRequestData(true)
                }
            })
        joinAdapter.setOnItemClickListener(object : OnItemClickListener {  //点击item 进入兴趣部落详情页
            override fun onItemClick(position: Int, view: View?, msg: Int) {
                // Looks the item up by the msg argument rather than position, to find the tapped
                // group.
                val hobbyBean = joinAdapter.getPostionData(msg) as HobbyBean
                HobbyDetailActivity.startHobbyDetail(mActivity, hobbyBean.id)

            }
        })

        recommendAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, view: View?, msg: Int) {
                val hobbyBean = recommendAdapter.getPostionData(msg) as HobbyBean
                HobbyDetailActivity.startHobbyDetail(mActivity, hobbyBean.id)

            }
        })

        // The feed RecyclerView is passed in together with the listener that sends each kind of
        // tap to a method of this fragment.
        newsAdapter.setOnItemActionListener(
            requireView().findViewById(R.id.recy_list),
            object : GroupNewsAdapter.OnItemActionListener {

                override fun onItemClick(position: Int) {
                    // A plain tap opens the detail screen with the comment flag set to 0.
                    openNewsDetails(position, 0)
                }

                override fun onWidgetClick(position: Int) {
                    openGroupDetail(position)
                }

                override fun onImageClick(activityPosition: Int, view: View, position: Int) {
                    openImageDetails(
                        activityPosition,
                        view,
                        position
                    )
                }

                override fun onVideoClick(activityPosition: Int, view: View, position: Int) {
                    openVideoDetails(
                        activityPosition,
                        view,
                        position
                    )
                }


                override fun onCommentClick(
                    type: Int,
                    activityPosition: Int,
                    commentBean: CommentBean?
                ) {
                    // A comment tap opens the same detail screen, but with the flag set to 1.
                    openNewsDetails(activityPosition, 1)
                }
            })
    }

    private fun appendNews(first: Boolean, data: ResponseDataBean<GroupNewsBean>) {
        // The page size of 10 matches the limit sent by requestNews; for example, total 23 gives 2
        // + 1 = 3 pages, and total 20 gives 2.
        newsAdapter.setData(first, data.list)
        // 总页数
        pageCount = if (data.total % 10 == 0) data.total / 10 else data.total / 10 + 1
    }

    /**
     * 打开新闻详情
     */
    fun openNewsDetails(activityPosition: Int, state: Int) {
        val intent = Intent(mContext, GroupNewsDetailsActivity::class.java)
        intent.putExtra("position", activityPosition)
        intent.putExtra("showCommentDialog", state)
        // momentId is added only when the row exists and its groupId is non-empty; the value sent
        // is the post's id.
        if (newsAdapter.getItem(activityPosition) != null) {
            val groupNewsBean = newsAdapter.getItem(activityPosition) as GroupNewsBean
            if (!groupNewsBean.groupId.isNullOrEmpty()) {
                intent.putExtra("momentId", (newsAdapter.getItem(activityPosition) as GroupNewsBean).id)
            }
        }
        // Uses REQUEST_NEWS_DETAILS, so onActivityResult can apply edits or deletions back to this
        // row.
        startActivityForResult(intent, REQUEST_NEWS_DETAILS)
    }

    /**
     * 打开图片详情
     */
    fun openImageDetails(activityPosition: Int, view: View, position: Int) {
        if (activity == null) {
            return
        }
        val intent = Intent(mContext, MediaDetailsActivity::class.java)
        val newsBean = newsAdapter.getItem(activityPosition) as GroupNewsBean
        // Same flow as openVideoDetails, but it passes the image list and uses the "images"
        // transition name; position is the index of the tapped image.
        intent.putExtra("images", newsBean.images)
        intent.putExtra("position", position)
        val option = ActivityOptionsCompat.makeSceneTransitionAnimation(
            mActivity,
            view,
            "images"
        )
        startActivity(intent, option.toBundle())
    }

    /**
     * Gson needs the whole ResponseBean envelope type at runtime to read generic lists, which
     * erasure would otherwise lose; each token matches one request's payload type.
     */
    class HobbyListType : TypeToken<ResponseBean<List<HobbyBean>>>()
    class RecommendHobbyListType : TypeToken<ResponseBean<ResponseDataBean<HobbyBean>>>()
    class GroupNewsListType : TypeToken<ResponseBean<ResponseDataBean<GroupNewsBean>>>()
    override fun getLayoutId() = R.layout.fragment_circle


    companion object {

        /**
         * Request codes for startActivityForResult; only REQUEST_NEWS_DETAILS is handled in
         * onActivityResult.
         */
        const val REQUEST_CREATE_HOBBY = 1    //创建兴趣部落
        const val REQUEST_NEWS_DETAILS = 2   //动态详情
    }

    override fun onDestroyView() {
        // Unregisters before the view goes away, so the Main-thread handlers that call
        // requireView() cannot run without a view.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}
