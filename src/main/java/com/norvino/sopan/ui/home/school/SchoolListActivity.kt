/*
 * Builds a course home screen from three independent requests: a focus banner, an album-news grid
 * and a paged recommendation list. Each load builds a CmsAlbumTask with a Gson TypeToken for the
 * response shape, starts it through HttpTool and stores the returned handle in requestBinder. The
 * callbacks then fill an adapter and show or hide their section. initView wires views and adapters
 * first, and refresh fires all three loads, both from onRequestData and from pull-to-refresh. page
 * and totalPages are shared by the load-more listener, loadRecommend and bindRecommend to page the
 * list ten items at a time.
 */
package com.norvino.sopan.ui.home.school

import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.util.setVisibility
import com.zendemex.base.task.CmsAlbumTask
import com.ixrorel.basic.bean.ResponseDataBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.utils.UIUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smartrefresh.layout.util.SmartUtil
import com.norvino.sopan.R
import com.norvino.sopan.adapter.BannerAdapter
import com.norvino.sopan.adapter.SchoolCourseAdapter2
import com.norvino.sopan.base.IActivity
import com.norvino.sopan.bean.BannerSchoolBean
import com.norvino.sopan.bean.CmsAlbumBean
import com.norvino.sopan.ui.search.FindSearchActivity
import com.norvino.sopan.widget.GridSpacesDecoration
import com.to.aboomy.pager2banner.Banner
import com.to.aboomy.pager2banner.IndicatorView
import com.zendemex.base.view.Button

class SchoolListActivity : IActivity() {
    /**
     * 1-based number of the recommendation page last requested. It is reset to 1 by
     * pull-to-refresh, raised by load-more and lowered again if that page's request fails.
     */
    private var page = 1
    /**
     * Page count that bindRecommend derives from the server total at ten per page. It stays 0
     * until a recommendation response arrives, so a load-more before then (0 >= 1 is false) only
     * stops the spinner.
     */
    private var totalPages = 0
    /**
     * Kept as Lazy objects and delegated below, so each adapter is built on first use in initView
     * or a callback, not when the activity object is constructed.
     */
    private val bannerAdapterLazy = lazy { BannerAdapter(this, 148, "课程首页") }
    /**
     * The two adapters share one class and differ only in the second constructor argument: 1 feeds
     * the album-news grid and 0 feeds the recommendation list.
     */
    private val schoolAdapter1Lazy = lazy { SchoolCourseAdapter2(this, 1) }
    private val schoolAdapter2Lazy = lazy { SchoolCourseAdapter2(this, 0) }

    private val bannerAdapter: BannerAdapter by bannerAdapterLazy
    private val schoolAdapter1: SchoolCourseAdapter2 by schoolAdapter1Lazy
    private val schoolAdapter2: SchoolCourseAdapter2 by schoolAdapter2Lazy

    override fun initLayout(): Int {
        return R.layout.activity_school_list
    }

    //专辑新闻
    private fun loadAlbumNews() {
        // AlbumNewsTypeToken supplies the full ResponseBean<List<CmsAlbumBean>> shape, while the
        // callback below is typed for the inner list.
        val giftTask: CmsAlbumTask<List<CmsAlbumBean>> =
            CmsAlbumTask("/zendemex/mind/getAlbumNewsVo", AlbumNewsTypeToken().type)

        val addRequest = HttpTool.start(giftTask, object : Response<List<CmsAlbumBean>?> {
            override fun onSuccess(data: List<CmsAlbumBean>?) {
                // A null list returns early, leaving the grid's contents and the section's
                // visibility as they were.
                if (data == null) return

                schoolAdapter1.setData(true, data)

                val layout = findViewById<RelativeLayout>(R.id.rl_subject)
                // The header and the grid are toggled with the same arguments so the two stay in
                // step.
                layout.setVisibility(data, false)
                findViewById<RecyclerView>(R.id.recycler_subject).setVisibility(data, false)
            }

            override fun onFailure(code: Int, message: String?) {
                // On failure both the header and the grid are hidden. The btn_reset button wired
                // in initView reloads only this section.
                val layout = findViewById<RelativeLayout>(R.id.rl_subject)
                layout.visibility = View.GONE
                val recycle = findViewById<RecyclerView>(R.id.recycler_subject)
                recycle.visibility = View.GONE
            }
        })

        requestBinder.add(addRequest)
    }


    /**
     * Child factory for the search TextSwitcher; each call creates a fresh single-line, vertically
     * centred 13sp TextView.
     */
    private fun getShowTextView(): View {
        val textView = TextView(mContext)
        // 0x80334054 is larger than Int.MAX_VALUE, so Kotlin types the literal as Long; toInt
        // keeps the same 32 ARGB bits.
        textView.setTextColor(0x80334054.toInt())
        textView.textSize = 13f
        textView.maxLines = 1
        textView.gravity = Gravity.CENTER_VERTICAL
        return textView
    }


    /**
     *  课程首页的专辑焦点区域
     */
    private fun loadFocusBanners() {
        val giftTask: CmsAlbumTask<List<BannerSchoolBean>> =
            CmsAlbumTask("/cms/app/getAlbumFocusVo", BannerTypeToken().type)

        val addRequest = HttpTool.start(giftTask, object : Response<List<BannerSchoolBean>> {
            override fun onSuccess(data: List<BannerSchoolBean>) {
                // An empty list hides the banner and any other list shows it. The adapter is given
                // the list in both cases.
                if (data.isNullOrEmpty()) {
                    val layout = findViewById<Banner>(R.id.banner1)
                    layout.visibility = View.GONE
                } else {
                    val layout = findViewById<Banner>(R.id.banner1)
                    layout.visibility = View.VISIBLE
                }

                bannerAdapter.setData(data)
            }

            override fun onFailure(code: Int, message: String?) {
                // A failed request hides the banner but leaves the adapter's current data
                // untouched.
                val layout = findViewById<Banner>(R.id.banner1)
                layout.visibility = View.GONE
            }
        })

        requestBinder.add(addRequest)
    }

    override fun initView() {
        // The factory has to be installed before the setText call below, because TextSwitcher
        // draws its text in the child views that the factory creates.
        findViewById<TextSwitcher>(R.id.text_switcher).setFactory(object :
            ViewSwitcher.ViewFactory {
            override fun makeView(): View {
               return getShowTextView()
            }
        })

        findViewById<TextSwitcher>(R.id.text_switcher).setText("搜索")
        findViewById<TextSwitcher>(R.id.text_switcher).setInAnimation(
            AnimationUtils.loadAnimation(this, R.anim.text_switcher_in)
        )
        findViewById<TextSwitcher>(R.id.text_switcher).setOutAnimation(
            AnimationUtils.loadAnimation(this, R.anim.text_switcher_out)
        )
        findViewById<LinearLayout>(R.id.ll_search).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                //  启动到搜索界面
                val searchIntent = Intent(this@SchoolListActivity, FindSearchActivity::class.java)
                searchIntent.putExtra("hotKey", "搜索")
                searchIntent.putExtra("type", FindSearchActivity.TAB_LISTEN)
                // The tapped search bar becomes the shared element under the name "shareElement";
                // a scene transition links only views that carry matching transition names.
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(this@SchoolListActivity, v, "shareElement")
                startActivity(searchIntent, options.toBundle())
            }

        })

        // The retry button reloads only the album-news section, not the banner or the
        // recommendations.
        findViewById<Button>(R.id.btn_reset).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                //重新加载
                loadAlbumNews()
            }
        })

        // Pins the indicator at the bottom centre of the banner's RelativeLayout, 20dp above the
        // bottom edge.
        val indicatorParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            addRule(RelativeLayout.CENTER_HORIZONTAL)
            bottomMargin = SmartUtil.dp2px(20f)
        }


        // Unselected dots are gray with radius 2 and the selected dot is white with radius 3,
        // spaced 4 apart.
        val indicatorView = IndicatorView(this)
            .setIndicatorRatio(1.0f)
            .setIndicatorRadius(2.0f)
            .setIndicatorSelectedRatio(1.0f)
            .setIndicatorSelectedRadius(3.0f)
            .setIndicatorStyle(0)
            .setIndicatorColor(Color.GRAY)
            .setIndicatorSelectorColor(Color.WHITE)
            .setIndicatorSpacing(4.0f)
            .setParams(indicatorParams)

        indicatorView.setPadding(
            SmartUtil.dp2px(4f),
            SmartUtil.dp2px(2f),
            SmartUtil.dp2px(4f),
            SmartUtil.dp2px(2f)
        )

        indicatorView.background = getResources()?.getDrawable(R.drawable.shape_black20_6)

        // The banner turns pages every 3000 ms with an 800 ms scroll, and the indicator is
        // attached before the adapter.
        findViewById<Banner>(R.id.banner1).run {
            setIndicator(indicatorView)
            setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
            setAutoPlay(true)
            setAutoTurningTime(3000L)
            setPagerScrollDuration(800L)
            setAdapter(bannerAdapter)
        }

        findViewById<RecyclerView>(R.id.recycler_subject).run {
            // The decoration takes the same 2 as the GridLayoutManager below, so change both
            // together.
            addItemDecoration(
                GridSpacesDecoration(
                    2,
                    UIUtils.dp2px(this@SchoolListActivity.mContext, 10),
                    UIUtils.dp2px(this@SchoolListActivity.mContext, 10)
                )
            )
            layoutManager = GridLayoutManager(this@SchoolListActivity, 2)
            adapter = schoolAdapter1
        }

        findViewById<RecyclerView>(R.id.recycler_list).run {
            layoutManager = LinearLayoutManager(this@SchoolListActivity.mContext)
            adapter = schoolAdapter2
        }

        // 设置刷新加载更多监听器
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Example: a total of 25 gives totalPages 3. With page at 2 the check passes, page
                // becomes 3, and page 3 is requested with isRefresh false.
                if (totalPages >= page) {
                    page++
                    loadRecommend(false)
                } else {
                    // When there are no more pages, only the load-more spinner is stopped and no
                    // request is sent.
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resets paging and empties the list before reloading every section. The
                // recommendation reload then passes isRefresh true.
                page = 1
                schoolAdapter2.clear()
                refresh(true)
            }

        })
    }

    /**
     * The first data load runs the same full refresh as pull-to-refresh, relying on page already
     * being 1.
     */
    override fun onRequestData() {
        refresh(true)
    }

    //专辑推荐
    private fun loadRecommend(isRefresh: Boolean) {
        val giftTask: CmsAlbumTask<ResponseDataBean<CmsAlbumBean>> =
            CmsAlbumTask("/cms/app/getAlbumRecomVo", AlbumRecomTypeToken().type)
        // A limit of 10 is the page size that bindRecommend divides by, so change both together.
        giftTask.addParams("limit", "10")
        giftTask.addParams("page", page.toString())

        val addRequest = HttpTool.start(giftTask, object : Response<ResponseDataBean<CmsAlbumBean>?> {
            override fun onSuccess(bean: ResponseDataBean<CmsAlbumBean>?) {
                // A null body leaves both the list and totalPages unchanged.
                if (bean == null) return

                bindRecommend(isRefresh, bean)
            }

            // Stops both spinners, because this one request serves both the pull-to-refresh and
            // the load-more gestures.
            override fun onWillComplete(code: Int) {
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
            }

            // Failures leave the current list unchanged; a failed next page is asked for again on
            // the next load-more.
            override fun onFailure(code: Int, message: String?) {
                if (!isRefresh) page--
            }
        })


        requestBinder.add(addRequest)
    }


    /**
     * Sends three independent requests that may finish in any order; only the recommendation
     * request uses isRefresh.
     */
    fun refresh(isRefresh: Boolean) {
        loadFocusBanners()
        loadAlbumNews()
        loadRecommend(isRefresh)
    }

    private fun bindRecommend(isRefresh: Boolean, bean: ResponseDataBean<CmsAlbumBean>) {
        // isRefresh is passed to the adapter together with this page's items.
        schoolAdapter2.setData(isRefresh, bean.list)
        // Ceiling division by the page size of 10: a total of 25 gives 2 + 1 = 3, a total of 20
        // gives 2, and a total of 0 gives 0.
        totalPages = if (bean.total % 10 == 0) {
            bean.total / 10
        } else {
            bean.total / 10 + 1
        }
    }



}
