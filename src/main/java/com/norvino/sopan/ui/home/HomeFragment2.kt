/*
 * Builds the home screen from two network requests and keeps a paged news feed under it.
 * getAllData fetches one HomeBean, and setView spreads it over the carousel, headlines, courses,
 * music, navigation area and daily picks. getArticleData2 fetches the feed in pages of 10, walking
 * forward with a cursor kept in mCursor. Pull-to-refresh resets page and repeats both requests.
 * Load-more compares page with allPage, which responseNewsData derives from the feed's total. Both
 * requests stop the same loading animation and refresh indicators when they finish.
 */
package com.norvino.sopan.ui.home

import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.recycler.OnItemClickListener
import com.ixrorel.basic.utils.UIUtils
import com.ixrorel.basic.view.UIToast
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smartrefresh.layout.util.SmartUtil
import com.norvino.sopan.R
import com.norvino.sopan.adapter.BannerAdapter
import com.norvino.sopan.adapter.DayChoiceAdapter
import com.norvino.sopan.adapter.HeadlineAdapter
import com.norvino.sopan.adapter.HomeMusicListAdapter
import com.norvino.sopan.adapter.SchoolCourseAdapter2
import com.norvino.sopan.adapter.UniversityAdapter
import com.norvino.sopan.bean.HomeBean
import com.norvino.sopan.bean.HomeMusicBean
import com.norvino.sopan.bean.UniversityFeedBean
import home.banner.BannerSection
import com.norvino.sopan.ui.more.CommonFragmentActivity
import com.norvino.sopan.ui.search.FindSearchActivity
import app.util.AnalyticsHelper
import app.util.setVisibility
import app.util.SchemeRouter
import com.norvino.sopan.widget.ItemDecoration4
import com.norvino.sopan.widget.VerticalDecoration
import com.to.aboomy.pager2banner.IndicatorView
import com.to.aboomy.pager2banner.ScaleInTransformer
import com.zendemex.base.BaseFragment
import com.zendemex.base.task.CmsAlbumTask
import app.common.StringUtils
import com.zendemex.base.view.AutoClearAnimationFrameLayout
import kotlinx.android.synthetic.main.fragment_home2.*
import java.util.HashMap

/**
 * Home page fragment that fills its sections from the home request and pages its news list by
 * cursor.
 */
class HomeFragment2 : BaseFragment(), View.OnClickListener {
    /**
     * Feed page counter. Refresh resets it to 1 and load-more raises it, but the request itself is
     * driven by mCursor.
     */
    private var page = 1
    /**
     * Number of feed pages, derived from the server total in responseNewsData. It stays 0 until
     * the first feed response arrives.
     */
    private var allPage = 0

    // 首页轮播
    private val bannerAdapter by lazy {
        BannerAdapter(mActivity, 146, "")
    }

    // 最新动态
    private val newsAdapter2 by lazy {
        UniversityAdapter(false, true)
    }

    // 头条
    private val headlineAdapter by lazy {
        HeadlineAdapter(mActivity)
    }

    // 音乐列表
    private val musicListAdapter by lazy {
        HomeMusicListAdapter(mActivity)
    }

    private val dayChoiceAdapter by lazy {
        DayChoiceAdapter(mActivity)
    }

    // 大学
    private val schoolAdapter by lazy {
        SchoolCourseAdapter2(mActivity, 1)
    }

    /**
     * Navigation block. It is attached to the layout in initView and receives its data later in
     * setView.
     */
    private val stableAreaView by lazy {
        BannerSection("")
    }

    /**
     * Raised while a feed response is applied, then cleared again 500 ms later.
     */
    private var isRecyclerLoadMore = false
    /**
     * Cursor sent with each feed request. "0" asks for the first page, and every response replaces
     * it with the server's next cursor.
     */
    private var mCursor = "0"

    override fun initLayout() = R.layout.fragment_home2

    /**
     * Routes the four "more" buttons to onClick, in addition to the listeners set by the base
     * class.
     */
    override fun onSetListener(v: View) {
        super.onSetListener(v)
        setClickListeners(
                v,
                this,
                R.id.btn_music_more,
                R.id.btn_news_more,
                R.id.btn_school_more,
                R.id.btn_bottom_article_more
        )
    }

    /**
     * The isFirst flag is ignored: each call reloads the home data and restarts the feed from its
     * first page.
     */
    override fun onRequestData(isFirst: Boolean) {

        getAllData()

        getArticleData2(true)
    }

    /**
     * Both news "more" buttons open the same list screen. The music button records an analytics
     * event before routing to the music scheme.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_news_more, R.id.btn_bottom_article_more -> {
                CommonFragmentActivity.start(mActivity, "informlist")
            }

            R.id.btn_music_more -> {
                val bp = HashMap<String, Any>()
                    .apply {
                        put("business", "")
                    }
                AnalyticsHelper.trackEvent(mActivity, "", bp)
                SchemeRouter.getInstance().openScheme(mActivity,
                        "zdhealth://music/index?containerId=20100&pageType=1001&appBusinessId=101")
            }
        }
    }


    /**
     * Factory for the TextSwitcher children: single-line, vertically centred 13sp text.
     */
    private fun getShowTextView(): View {
        val textView = TextView(mActivity)
        textView.setTextColor(0x80334054.toInt())
        textView.textSize = 13f
        textView.maxLines = 1
        textView.gravity = Gravity.CENTER_VERTICAL
        return textView
    }

    /**
     * Wires every view once. Adapters get their data later from setView and responseNewsData.
     */
    override fun initView(v: View) {
        v.findViewById<TextSwitcher>(R.id.text_switcher).run {
            this.setFactory { getShowTextView() }
            this.setText("")
            this.inAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.text_switcher_in)
            this.outAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.text_switcher_out)
        }

        v.findViewById<LinearLayout>(R.id.ll_search).setOnClickListener {
            val intent = Intent(mActivity, FindSearchActivity::class.java)
            intent.putExtra("hotKey", "")
            intent.putExtra("type", FindSearchActivity.TAB_HOME)
            // The tapped search bar is passed as a shared element named "shareElement", so the
            // search screen can animate from it.
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(mActivity, it, "shareElement")
            startActivity(intent, options.toBundle())
        }

        stableAreaView.attach(mActivity, v)

        // Loading animation runs until getAllData or the feed's completion callback stops it.
        v.findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).startLoadingAnimation()

        // 轮播图
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        // Indicator sits bottom-centre, 20dp above the carousel edge.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        params.bottomMargin = SmartUtil.dp2px(20f)
        val indicatorView = IndicatorView(activity)
                .setIndicatorRatio(1f)
                .setIndicatorRadius(2f)
                .setIndicatorSelectedRatio(1F)
                .setIndicatorSelectedRadius(3f)
                .setIndicatorStyle(0)
                .setIndicatorColor(0xff888888.toInt())
                .setIndicatorSelectorColor(Color.WHITE)
                .setIndicatorSpacing(4F)
                .setParams(params)
        indicatorView.setPadding(SmartUtil.dp2px(4f), SmartUtil.dp2px(2f), SmartUtil.dp2px(4f),
                SmartUtil.dp2px(2f))
        val drawable = activity?.resources?.getDrawable(R.drawable.shape_black20_6)
        indicatorView.background = drawable

        // Main carousel turns by itself every 3000 ms, with an 800 ms scroll between pages.
        v.findViewById<com.to.aboomy.pager2banner.Banner>(R.id.banner).apply {
            setIndicator(indicatorView)
            setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
            setAutoPlay(true)
            setAutoTurningTime(3000)
            setPagerScrollDuration(800)
            setAdapter(bannerAdapter)
        }

        // Headline pager does not auto-play. It shows 15dp margins and scales pages in as they
        // slide.
        v.findViewById<com.to.aboomy.pager2banner.Banner>(R.id.banner_headline).apply {
            setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
            setAutoPlay(false)
            setPageMargin(SmartUtil.dp2px(15f), SmartUtil.dp2px(15f))
            setPageTransformer(ScaleInTransformer())
            setAdapter(headlineAdapter)
        }

        // Refresh restarts both requests from page 1. Load-more fetches the next page only while
        // pages remain.
        refresh_layout.setOnRefreshLoadMoreListener(object :
                OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                onRequestData(true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Example: with a total of 25 items, allPage is 3. At page 2 this branch moves to
                // page 3 and requests the stored cursor. Once page passes allPage, only the
                // loading state is ended.
                if (allPage >= page) {
                    page++
                    getArticleData2(false)
                } else {
                    refresh_layout.finishLoadMore()
                }

                refresh_layout.finishLoadMore()
            }

        })

        // 好课爆款
        v.findViewById<RecyclerView>(R.id.recycler_school).apply {
            layoutManager = GridLayoutManager(mActivity, 2)
            addItemDecoration(VerticalDecoration(UIUtils.dp2px(mActivity, 10)))
            // Nested scrolling is turned off so the list does not run its own nested scroll inside
            // the page. The same setting is used for the other lists.
            isNestedScrollingEnabled = false
            adapter = schoolAdapter
        }

        // 最新动态
        v.findViewById<RecyclerView>(R.id.recycler_news2).apply {
            layoutManager = LinearLayoutManager(mActivity)
            isNestedScrollingEnabled = false
            adapter = newsAdapter2
        }

        // 音乐列表
        v.findViewById<RecyclerView>(R.id.recycler_music).apply {
            layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(ItemDecoration4(UIUtils.dp2px(mActivity, 10), 0, 0, 0))
            isNestedScrollingEnabled = false
            adapter = musicListAdapter
        }

        v.findViewById<RecyclerView>(R.id.recycler_choice).apply {
            layoutManager = GridLayoutManager(mActivity, 3)
            addItemDecoration(VerticalDecoration(UIUtils.dp2px(mActivity, 10)))
            isNestedScrollingEnabled = false
            adapter = dayChoiceAdapter
        }

        // Tapping a headline opens the scheme held by that item.
        headlineAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(rowId: Int, itemView: View?, position: Int) {
                SchemeRouter.getInstance()
                        .openScheme(activity, headlineAdapter.getItem(position).scheme)
            }
        })

        // Tapping a news item opens its scheme through the same router.
        newsAdapter2.setOnItemClickListener(recycler_news2,
                object : OnItemClickListener {
                    override fun onItemClick(rowId: Int, itemView: View?, position: Int) {
                        SchemeRouter.getInstance()
                                .openScheme(activity, newsAdapter2.getItem(position).scheme)
                    }
                })
    }

    /**
     * Feed request for one page. The first page always resets the cursor to "0"; later pages reuse
     * the cursor saved from the previous response.
     */
    private fun getArticleData2(isFirstPage: Boolean) {
        (if (isFirstPage) "0" else mCursor).run {
            mCursor = this
        }
        CmsAlbumTask<UniversityFeedBean>("/zendemex/app/contentListByPage",
                NewsFeedTypeToken().type).run {
            // Page size 10, which responseNewsData also uses as its divisor when counting pages.
            addParams("limit", "10")
            addParams("cursor", mCursor)
            disposables.add(HttpTool.start(this, object : Response<UniversityFeedBean> {
                override fun onSuccess(bean: UniversityFeedBean?) {
                    // The news block is hidden only when this response has no list and the adapter
                    // holds nothing yet. An empty later page therefore leaves the loaded items
                    // visible.
                    if (!StringUtils.isNotEmpty(bean?.list) && !newsAdapter2.hasData()) {
                        this@HomeFragment2.rl_news2.visibility = View.GONE
                    } else {
                        this@HomeFragment2.rl_news2.visibility = View.VISIBLE
                    }
                    // A null bean changes only the block's visibility; the adapter and cursor stay
                    // as they were.
                    bean?.run {
                        responseNewsData(isFirstPage, this)
                    }
                }

                // Any failure hides the whole news block, even if items from earlier pages are
                // loaded.
                override fun onFailure(code: Int, msg: String?) {
                    this@HomeFragment2.rl_news2.visibility = View.GONE
                }

                // Ends the loading animation, the load-more state and the refresh state together.
                override fun onWillComplete(code: Int) {
                    this@HomeFragment2.autoclearanimation.stopLoadingAnimation()

                    this@HomeFragment2.refresh_layout.finishLoadMore()

                    this@HomeFragment2.refresh_layout.finishRefresh()
                }
            }))
        }
    }

    /**
     * Single request for all home sections except the news feed.
     */
    private fun getAllData() {
        val task = CmsAlbumTask<HomeBean>("/zendemex/app/HomePageVo",
                HomePageTypeToken().type)
        disposables.add(HttpTool.start(task, object : Response<HomeBean> {
            override fun onSuccess(bean: HomeBean?) {
                this@HomeFragment2.refresh_layout.finishRefresh()
                this@HomeFragment2.autoclearanimation.stopLoadingAnimation()
                // A null bean still stops the indicators above, then leaves every section
                // unchanged.
                val homePageData = bean ?: return
                setView(homePageData)
            }

            override fun onFailure(code: Int, msg: String?) {
                this@HomeFragment2.refresh_layout.finishRefresh()
                this@HomeFragment2.autoclearanimation.stopLoadingAnimation()
                // Shows the server message. A null msg is shown as the text "null".
                UIToast.show(mContext, msg.toString())
            }
        }))
    }

    /**
     * Each section's container visibility is set from the same list that feeds its adapter, so a
     * section and its data are updated together.
     */
    private fun setView(data: HomeBean) {
        // 首页轮播图
        data.run {
            // The carousel is updated only when focus is non-null; otherwise it keeps its previous
            // pages.
            focus?.let {
                bannerAdapter.setData(focus)
            }

            rl_father_news.let {
                it.setVisibility(newList)
            }
            headlineAdapter.setData(true, newList)

            rl_fahter_school.let {
                it.setVisibility(albumNewsVo.list)
            }
            schoolAdapter.setData(true, albumNewsVo.list)

            this@HomeFragment2.recycler_music.let {
                it.setVisibility(musicList)
            }
            // The music list is copied into a new ArrayList, and the copy is what the adapter
            // receives.
            val musicListTest = arrayListOf<HomeMusicBean>()
            musicListTest.addAll(musicList)
            musicListAdapter.setData(musicListTest)

            this@HomeFragment2.stable_area.let {
                it.setVisibility(nav)
            }
            stableAreaView.setNavData(nav)

            rl_day_choice.let {
                it.setVisibility(dailySelectionList)
            }
            dayChoiceAdapter.setData(dailySelectionList)
        }
    }

    /**
     * Applies one feed page and updates the cursor and page count used by the next load-more.
     */
    private fun responseNewsData(isFirstPage: Boolean, data: UniversityFeedBean) {
        isRecyclerLoadMore = true

        // The next request sends this value, so the feed walks forward by the server's cursor
        // rather than by page number.
        mCursor = data.cursor.toString()

        // The first page replaces the list. Later pages are appended after the items already
        // shown.
        if (isFirstPage) {
            newsAdapter2.setData(true, data.list)
            newsAdapter2.notifyDataSetChanged()
        } else {
            newsAdapter2.addAll(data.list)
            newsAdapter2.notifyItemRangeChanged(newsAdapter2.items.size, data.list.size)
        }

        Handler().postDelayed({
            isRecyclerLoadMore = false
        }, 500)

        // Rounds the page count up. For example, a total of 20 gives 2 pages, 25 gives 3, and 0
        // gives 0.
        allPage = if (data.total % 10 == 0) data.total / 10 else data.total / 10 + 1
    }

    /**
     * Keeps the full generic type ResponseBean<HomeBean> so the response can be parsed with its
     * wrapper.
     */
    class HomePageTypeToken : TypeToken<ResponseBean<HomeBean>>()

    /**
     * Same for the feed, giving ResponseBean<UniversityFeedBean>.
     */
    class NewsFeedTypeToken : TypeToken<ResponseBean<UniversityFeedBean>>()
}
