/*
 * Fills a pager banner with pages of up to num * 2 entries, holding either navigation items or
 * mood items, and each kind has its own lazily built adapter. attach must run before either
 * setter, because both adapters and the indicator read the lateinit activity and rootView. Each
 * setter looks up the banner in rootView, installs the same bottom-centered indicator, turns off
 * auto play and binds its adapter. It then splits the list into fixed-size pages and hands them to
 * that adapter. Both setters share one banner view, so whichever runs last decides which adapter
 * it shows.
 */
package home.banner

import android.app.Activity
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.res.ResourcesCompat
import com.scwang.smartrefresh.layout.util.SmartUtil
import com.norvino.sopan.R
import com.norvino.sopan.adapter.StableBannerAdapter
import com.norvino.sopan.adapter.StableBannerAdapter1
import com.norvino.sopan.bean.MoodImageAndContentBean
import com.norvino.sopan.bean.NavBean
import com.to.aboomy.pager2banner.Banner
import com.to.aboomy.pager2banner.IndicatorView

/**
 * 首页-Banner 模块
 *
 * 负责：
 *   - 两套 Banner Adapter 懒加载（StableBannerAdapter / StableBannerAdapter1）
 *   - NavBean 与心情页数据的分页逻辑
 */
class BannerSection(
    private val mType: String,
    private val num: Int = 5
) {

    companion object {
        const val homeTitle = "首页"
        const val consultTitle = "咨询首页"
        const val evalTitle = "测评首页"
        const val moodCalendarTitle = "心情日历"
    }

    lateinit var activity: Activity
    lateinit var rootView: View

    /**
     * Built on first use, which reads activity; touching it before attach throws, because activity
     * is lateinit.
     */
    private val bannerAdapter: StableBannerAdapter by lazy {
        StableBannerAdapter(activity, num, mType)
    }

    val bannerAdapter1: StableBannerAdapter1 by lazy {
        StableBannerAdapter1(activity, num)
    }

    /**
     * Only stores references; nothing is drawn until setNavData or setMoodData runs.
     */
    fun attach(activity: Activity, rootView: View) {
        this.activity = activity
        this.rootView = rootView
    }

    fun setNavData(navList: List<NavBean>) {
        // An empty list leaves the banner untouched, unlike setMoodData, which always rebinds it.
        if (navList.isNotEmpty()) {
            val banner = rootView.findViewById<Banner>(R.id.banner_holder)
            // -2 by -2 is WRAP_CONTENT in both directions; the rules pin the indicator to the
            // bottom center with a 1dp margin.
            var params = RelativeLayout.LayoutParams(-2, -2)
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            params.bottomMargin = SmartUtil.dp2px(1f)
            banner.setIndicator(
                IndicatorView(activity).setIndicatorRatio(1f)
                    .setIndicatorRadius(2f)
                    .setIndicatorSelectedRatio(3f)
                    .setIndicatorSelectedRadius(3f)
                    .setIndicatorStyle(1)
                    .setIndicatorColor(
                        ResourcesCompat.getColor(
                            activity.resources,
                            R.color.color_EEEEEE,
                            null
                        )
                    )
                    .setIndicatorSelectorColor(
                        ResourcesCompat.getColor(
                            activity.resources,
                            R.color.color_b582ff,
                            null
                        )
                    )
                    .setIndicatorSpacing(3f)
                    .setParams(params)
                    .apply {
                        setPadding(
                            SmartUtil.dp2px(4f),
                            SmartUtil.dp2px(2f),
                            SmartUtil.dp2px(4f),
                            SmartUtil.dp2px(2f)
                        )
                    }
            )
            banner.setOrientation(0)
            banner.setAutoPlay(false)
            banner.setAdapter(bannerAdapter)
            // Page size is num * 2, which is 10 with the default num of 5; the loop runs one step
            // past the full pages to pick up any remainder.
            var pageCount = navList.size / (num * 2)
            var bean: MutableList<List<NavBean>> = mutableListOf()
            for (i in 0..pageCount) {
                if (i < pageCount) {
                    // Pages from subList are views backed by navList rather than copies.
                    bean.add((navList.subList(num * 2 * i, num * 2 * (i + 1))))
                } else {
                    // Example with size 23: pageCount 2 gives pages [0,10) and [10,20), then i = 2
                    // adds [20,23). With size 20 the last step starts at 20, which equals the
                    // size, so it is skipped and no empty page is added.
                    if (num * 2 * i == navList.size) {
                        continue
                    }
                    bean.add(
                        navList.subList(
                            num * 2 * i, navList.size
                        )
                    )
                }
            }
            bannerAdapter.setData(bean)
        }
    }

    fun setMoodData(navList: List<MoodImageAndContentBean>) {
        val banner = rootView.findViewById<Banner>(R.id.banner_holder)
        var params = RelativeLayout.LayoutParams(-2, -2)
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        params.bottomMargin = SmartUtil.dp2px(1f)
        banner.setIndicator(
            IndicatorView(activity).setIndicatorRatio(1f)
                .setIndicatorRadius(2f)
                .setIndicatorSelectedRatio(3f)
                .setIndicatorSelectedRadius(3f)
                .setIndicatorStyle(1)
                .setIndicatorColor(
                    activity.resources.getColor(
                        R.color.color_EEEEEE
                    )
                )
                .setIndicatorSelectorColor(
                    activity.resources.getColor(
                        R.color.color_b582ff
                    )
                )
                .setIndicatorSpacing(3f)
                .setParams(params)
                .apply {
                    setPadding(
                        SmartUtil.dp2px(4f),
                        SmartUtil.dp2px(2f),
                        SmartUtil.dp2px(4f),
                        SmartUtil.dp2px(2f)
                    )
                }
        )
        banner.setOrientation(0)
        banner.setAutoPlay(false)
        banner.setAdapter(bannerAdapter1)
        // Same paging as setNavData. An empty list gives pageCount 0, and the single step starts
        // at 0, which equals the size, so the adapter gets an empty page list.
        var pageCount = navList.size / (num * 2)
        var bean: MutableList<List<MoodImageAndContentBean>> = mutableListOf()
        for (i in 0..pageCount) {
            if (i < pageCount) {
                bean.add((navList.subList(num * 2 * i, num * 2 * (i + 1))))
            } else {
                if (num * 2 * i == navList.size) {
                    continue
                }
                bean.add(
                    navList.subList(
                        num * 2 * i, navList.size
                    )
                )
            }
        }
        // Each page holds at most num * 2 items, so with num 5 a 7-item list becomes the single
        // page [0,7).
        bannerAdapter1.setData(bean)
        bannerAdapter1.getSelect()

    }
}
