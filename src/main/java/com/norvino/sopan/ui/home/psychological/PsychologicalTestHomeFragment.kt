/*
 * Builds a test home screen: top and middle banners, a marquee of recent completions, a two-tab
 * hot/new list, a count badge, and a one-page ViewPager hosting PsychologicalTestHomeListFragment.
 * loadData asks PsychologicalHomeViewModel for each section, and the LiveData observers registered
 * in initViewModelAction push the results into adapters and views. The scaleId field is shared
 * state: a tap in the hot list or the list fragment stores it, refreshFromDetail requests that
 * scale's status, and the status observer patches the matching row in both lists. Login events and
 * pull-to-refresh reload only the hot lists, the count and the list fragment, through
 * onRequestData2.
 */
package com.norvino.sopan.ui.home.psychological

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ixrorel.basic.utils.UIUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.norvino.sopan.R
import com.norvino.sopan.adapter.BannerAdapter
import com.norvino.sopan.adapter.ChoiceTestAdapter
import com.norvino.sopan.bean.PopularAndNewsBean
import com.norvino.sopan.bean.PsyMarqueeBean
import com.norvino.sopan.bean.PsyTestBean
import com.norvino.sopan.bean.TestNumBean
import com.norvino.sopan.bean.TestStatusBean
import com.norvino.sopan.bean.TitleListData
import com.norvino.sopan.bean.event.LoginStateEvent
import com.norvino.sopan.ui.me.mypsycholog.MyPsychologListActivity
import com.norvino.sopan.ui.more.CommonFragmentActivity
import com.norvino.sopan.widget.marqueeview.MarqueeView
import com.to.aboomy.pager2banner.Banner
import com.zendemex.base.BaseActivity
import com.zendemex.base.BaseFragment
import com.zendemex.base.widgets.TopNavigationWidgets
import app.home.adapter.ClassIndicatorAdapter
import app.playback.BackScale
import g.r.a.playback.PlayEventReporter
import app.route.ConsultRouter
import app.util.AnalyticsHelper
import app.util.SchemeRouter
import app.util.setVisibility
import app.util.init
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap
import java.util.LinkedHashMap

@Suppress("DEPRECATION")
class PsychologicalTestHomeFragment : BaseFragment() {

    /**
     * Read lazily from the arguments under FIX_KEY, defaulting to 0 when absent; its only use here
     * is to be passed on to the list fragment created in getItem.
     */
    private val mFix by lazy { requireArguments().getInt(FIX_KEY, 0) }

    private lateinit var viewModel: PsychologicalHomeViewModel

    /**
     * Both banner adapters are created on first access, so they can reference mActivity, which
     * only exists once the fragment is attached.
     */
    private val topBannerAdapter by lazy { BannerAdapter(mActivity, 126, "测评首页") }
    private val middleBannerAdapter by lazy { BannerAdapter(mActivity, 96, "测评首页-中间运营位") }

    /**
     * Backs recycler_list_hot; its items are swapped between the popular and news lists by
     * setHotDataToView and patched in place by the test status observer.
     */
    private val hotAdapter by lazy { ChoiceTestAdapter(mActivity, 0) }

    /**
     * Indicator adapters for the fixed hot/new tabs and for the server-driven category titles;
     * they share colors and differ only in their two float arguments.
     */
    private val indicatorAdapterHot by lazy {
        ClassIndicatorAdapter(
                ContextCompat.getColor(requireContext(), R.color._ff333333),
                ContextCompat.getColor(requireContext(), R.color._ff999999),
                18F, 16F
        )
    }
    private val indicatorAdapter2 by lazy {
        ClassIndicatorAdapter(
                ContextCompat.getColor(requireContext(), R.color._ff333333),
                ContextCompat.getColor(requireContext(), R.color._ff999999),
                16F, 14F
        )
    }

    /**
     * Created once by the pager's getItem and reused afterwards; null until the pager first asks
     * for page 0, so every call through it uses a safe call.
     */
    private var listFragment: PsychologicalTestHomeListFragment? = null

    /**
     * Reused across title-list updates; the category click listener indexes into it, so it must
     * stay in the same order as the titles given to indicatorAdapter2.
     */
    private var titleList = mutableListOf<String>()

    private val hotTabs = listOf("热门测试", "新发测试")

    /**
     * Index of the selected hot tab: 0 shows the popular list, any other value shows the news
     * list.
     */
    private var tempHotPosition = 0

    /**
     * Last hot/new response, cached so switching tabs can re-render from memory instead of waiting
     * for a new request.
     */
    private var popularAndNewsBean: PopularAndNewsBean? = null

    override fun initLayout(): Int = R.layout.fragment_psychological_test_home

    /**
     * Holds the styled marquee lines; onStart only restarts flipping when this is non-empty.
     */
    private var marqueeList: MutableList<CharSequence> = mutableListOf()

    companion object {

        const val FIX_KEY = "key_fix"

        // Stores fix in the arguments Bundle rather than a field so that it is restored with the
        // fragment after process death or recreation.
        fun newInstance(fix: Int = 0): PsychologicalTestHomeFragment {
            val psychologicalTestHomeFragment = PsychologicalTestHomeFragment()
            val arguments = Bundle()
            arguments.putInt(FIX_KEY, fix)
            psychologicalTestHomeFragment.arguments = arguments
            return psychologicalTestHomeFragment
        }
    }

    /**
     * Factory for the search hint TextSwitcher; each child is a single-line, vertically centered
     * 13sp TextView.
     */
    private fun createTextView(): View? {
        return TextView(mActivity).apply {
            setTextColor(0x80334054.toInt())
            textSize = 13F
            maxLines = 1
            gravity = Gravity.CENTER_VERTICAL
        }
    }

    /**
     * Reports a SearchClick analytics event tagged with this page; the search box click does
     * nothing else here.
     */
    private fun triggerSearchClick() {
        val map = LinkedHashMap<String, Any?>()
        map["current_page"] = "首页测评"
        AnalyticsHelper.reportEventMap("SearchClick", map)
    }

    /**
     * The lateinit viewModel is assigned before super.onCreate, so anything the base class runs
     * from onCreate that touches it finds it initialized instead of throwing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        viewModel = ViewModelProvider(this).get(PsychologicalHomeViewModel::class.java)
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    /**
     * Runs on the main thread because it writes to a view; on logout the count badge is cleared to
     * "0" at once, and for every state change the hot lists, count and list page are reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginState(event: LoginStateEvent) {
        if (event.state == LoginStateEvent.LOGOUT) {
            view?.findViewById<AppCompatTextView>(R.id.tv_test_num)?.text = "0"
        }
        onRequestData2(true)
    }

    /**
     * The initial flag is ignored; the list fragment is always asked for a first-page load.
     */
    override fun onRequestData(initial: Boolean) {
        listFragment?.requestData(true)
    }

    /**
     * Marquee flipping follows the visible lifecycle: it restarts here only if it is stopped and
     * there is content, and onStop halts it.
     */
    override fun onStart() {
        super.onStart()
        if (!requireView().findViewById<MarqueeView<*>>(R.id.marqueeView).isFlipping && marqueeList.size != 0) {
            requireView().findViewById<MarqueeView<*>>(R.id.marqueeView).startFlipping()
        }
    }

    override fun onStop() {
        super.onStop()
        requireView().findViewById<MarqueeView<*>>(R.id.marqueeView).stopFlipping()
    }

    /**
     * Id of the scale most recently tapped, set from either the hot list or the list fragment;
     * null until the first tap.
     */
    private var scaleId: String? = null

    /**
     * Called after returning from a test's detail screen, to fetch the current status of the scale
     * the user opened.
     */
    fun refreshFromDetail() {
        viewModel.requestTestStatus(scaleId)
    }

    override fun initViewModelAction() {
        super.initViewModelAction()
        // Stops the pull-to-refresh spinner once the ViewModel reports that loading has ended.
        viewModel.getRefreshState().observe(this, { isLoading: Boolean ->
            if (!isLoading) {
                view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
            }
        })
        // A null payload leaves both banners showing their previous content.
        viewModel.getPsyTestData().observe(this, { data: PsyTestBean? ->
            if (data != null) {
                topBannerAdapter.setData(true, data.getTopHomeBanner())
                requireView().findViewById<Banner>(R.id.banner_middle).setVisibility(data.getMiddleHomeBanner())
                middleBannerAdapter.setData(true, data.getMiddleHomeBanner())
            }
        })
        // Each entry becomes one marquee line, and its click opens the entry's scheme, looked up
        // by position in the same list.
        viewModel.getMarqueeList().observe(this, { list: List<PsyMarqueeBean>? ->
            if (list != null) {
                marqueeList.clear()
                for (item in list) {
                    val spanStr = SpannableString("用户" + item.nickName + ",刚刚完成了" + item.title)
                    // the highlight starts right after ",刚刚完成了", i.e. at the title
                    val point = spanStr.indexOf(",")
                    // Example: nickName "Ann" gives "用户Ann,刚刚完成了X"; the comma sits at index 5, so
                    // the span runs from 11 to the end and colors only "X".
                    spanStr.setSpan(
                            ForegroundColorSpan(resources.getColor(R.color.color_b582ff)), point + 6,
                            spanStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    marqueeList.add(spanStr)
                }
                // startWithList is handed the shared marqueeList, which was cleared and refilled
                // above, so each update replaces the previous lines.
                requireView().findViewById<MarqueeView<CharSequence>>(R.id.marqueeView).startWithList(marqueeList)
                // The listener captures this update's list, whose indices match marqueeList
                // because both were filled in the same loop.
                requireView().findViewById<MarqueeView<CharSequence>>(R.id.marqueeView).setOnItemClickListener(object : MarqueeView.OnItemClickListener {
                    override fun onItemClick(position: Int, textView: TextView?) {
                        ConsultRouter.open(mActivity, list[position].scheme)
                    }
                })
            }
        })
        // Renders into whichever tab is currently selected, then caches the response for later tab
        // switches.
        viewModel.getPopularAndNews().observe(this, { popularAndNews: PopularAndNewsBean? ->
            if (popularAndNews != null) {
                setHotDataToView(tempHotPosition, popularAndNews)
                popularAndNewsBean = popularAndNews
            }
        })
        viewModel.getTitleList().observe(this, { list: List<TitleListData>? ->
            if (list != null) {
                titleList.clear()
                for (item in list) {
                    titleList.add(item.getTitle())
                }
                indicatorAdapter2.setTitles(titleList)
                indicatorAdapter2.notifyDataSetChanged()
                // The listener is set again on every title update; it only reports analytics, and
                // the tab switching comes from ViewPagerHelper.bind.
                indicatorAdapter2.setOnItemClickListener(object : ClassIndicatorAdapter.OnItemClickListener2 {

                    override fun onItemClick(position: Int) {
                        AnalyticsHelper.trackEvent(mActivity, "cp_cplby_lm", HashMap<String, Any>().apply { put("buttome_name", titleList[position]) })

                        AnalyticsHelper.reportEventMap("EvaluateListBrowse", HashMap<String, Any?>().apply { put("forward_button", titleList[position]) })
                    }
                })
            }
        })
        // The badge changes only when a non-null number arrives, so a response without data keeps
        // the old value.
        viewModel.getTestNum().observe(this, { data: TestNumBean? ->
            if (data != null) {
                val number = data.data?.toInt()
                if (number != null) {
                    requireView().findViewById<AppCompatTextView>(R.id.tv_test_num).text = number.toString()
                }
            }
        })
        // Only the first row whose scaleId equals the stored scaleId is updated, then the loop
        // stops; a null response sets that row's status, scheme and reportScheme to null.
        viewModel.getTestStatus().observe(this, { data: TestStatusBean? ->
            for (index in hotAdapter.items.indices) {
                val testListBean = hotAdapter.items[index]
                if (testListBean.ext.scaleId == scaleId) {
                    testListBean.ext.status = data?.status
                    testListBean.scheme = data?.scheme
                    testListBean.ext.reportScheme = data?.reportScheme
                    hotAdapter.notifyItemChanged(index)
                    break
                }
            }
            // The same patch is applied to the list fragment's adapter, if the page exists, so
            // both lists show the new status for the scale.
            listFragment?.apply {
                for (index in this.mAdapter.items.indices) {
                    val testListBean = this.mAdapter.items[index]
                    if (testListBean.ext.scaleId == this@PsychologicalTestHomeFragment.scaleId) {
                        testListBean.ext.status = data?.status
                        testListBean.scheme = data?.scheme
                        testListBean.ext.reportScheme = data?.reportScheme
                        this.mAdapter.notifyItemChanged(index)
                        break
                    }
                }
            }
        })
    }

    /**
     * Full load for first display: banners, marquee, hot/new lists, category titles, count, and
     * page one of the list fragment.
     */
    override fun loadData() {
        viewModel.requestPsyTestData("0")
        viewModel.requestMarqueeList()
        viewModel.requestPopularAndNews()
        viewModel.requestTitleList()
        viewModel.requestTestNum()
        listFragment?.requestData(true)
    }

    /**
     * Partial reload used by refresh and login changes; banners, marquee and titles are not
     * fetched again.
     */
    fun onRequestData2(isFirst: Boolean) {
        viewModel.requestPopularAndNews()
        viewModel.requestTestNum()
        listFragment?.requestData(isFirst)
    }

    /**
     * Inside CommonFragmentActivity the toolbar shows a back button that finishes the activity;
     * elsewhere the back button is hidden and the search box is given 14dp side margins and a 34dp
     * height.
     */
    override fun initView(view: View) {
        if (mActivity is CommonFragmentActivity) {
            requireView().findViewById<TopNavigationWidgets>(R.id.toolbar).getBackButton().visibility =
                    View.VISIBLE
            requireView().findViewById<TopNavigationWidgets>(R.id.toolbar).getBackButton().setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mActivity.finish()
                }
            })
        } else {
            val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                leftMargin = UIUtils.dp2px(activity, 14)
                rightMargin = UIUtils.dp2px(activity, 14)
                gravity = Gravity.CENTER_VERTICAL
                height = UIUtils.dp2px(activity, 34)
            }

            requireView().findViewById<LinearLayout>(R.id.ll_search).layoutParams = params
            requireView().findViewById<TopNavigationWidgets>(R.id.toolbar).getBackButton().visibility =
                    View.GONE
        }

        // The factory must be set before setText, because TextSwitcher creates its child views
        // through it.
        requireView().findViewById<TextSwitcher>(R.id.text_switcher).setFactory { createTextView() }
        requireView().findViewById<TextSwitcher>(R.id.text_switcher).setText("搜索")
        requireView().findViewById<TextSwitcher>(R.id.text_switcher).setInAnimation(
                AnimationUtils.loadAnimation(
                        mActivity,
                        R.anim.text_switcher_in
                )
        )
        requireView().findViewById<TextSwitcher>(R.id.text_switcher).setOutAnimation(
                AnimationUtils.loadAnimation(
                        mActivity,
                        R.anim.text_switcher_out
                )
        )
        requireView().findViewById<LinearLayout>(R.id.ll_search).setOnClickListener {
            triggerSearchClick()
        }
        requireView().findViewById<Banner>(R.id.banner_top).init(mActivity, topBannerAdapter, true, 10F)

        val navigator = CommonNavigator(mActivity)
        navigator.adapter = indicatorAdapterHot
        // Both navigators use fixed padding and disable adjust mode, so tabs keep their own widths
        // instead of being stretched to fill the row.
        indicatorAdapterHot.leftPadding = 36
        indicatorAdapterHot.rightPadding = 12
        navigator.isAdjustMode = false
        requireView().findViewById<MagicIndicator>(R.id.magic_indicator_hot).navigator = navigator
        indicatorAdapterHot.clearData()
        indicatorAdapterHot.setTitles(hotTabs)
        indicatorAdapterHot.notifyDataSetChanged()
        // Tab switching is driven by hand here, since this indicator is not bound to a ViewPager.
        indicatorAdapterHot.setOnItemClickListener(object : ClassIndicatorAdapter.OnItemClickListener2 {

            override fun onItemClick(position: Int) {
                // Example: tapping index 1 with data cached sets tempHotPosition to 1 and shows
                // getNewsList at once.
                if (popularAndNewsBean != null) {
                    tempHotPosition = position
                    setHotDataToView(tempHotPosition, popularAndNewsBean!!)
                    requireView().findViewById<MagicIndicator>(R.id.magic_indicator_hot).onPageSelected(position)
                    indicatorAdapterHot.notifyDataSetChanged()
                } else {
                    // Without cached data only a request is made; tempHotPosition is left
                    // unchanged, so the observer renders the previously selected tab when the
                    // response arrives.
                    viewModel.requestPopularAndNews()
                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.recycler_list_hot).init(mActivity, hotAdapter, 12, false)
        // Stores the tapped scaleId so refreshFromDetail can update it later, reports an extra
        // analytics event when the status is "2", then routes to the item's scheme.
        hotAdapter.setOnTestItemClickListener(object : PlayEventReporter {
            override fun report(scaleId: String, scheme: String?, status: String?, orderId: String?) {
                this@PsychologicalTestHomeFragment.scaleId = scaleId
                if (!status.isNullOrEmpty() && status == "2") {
                    AnalyticsHelper.trackEvent(mActivity, "cp_cpxqy_ckcsjg", HashMap<String, Any>().apply {
                        put("scale_id", scaleId)
                        put("order_id", orderId ?: "")
                    })
                }
                SchemeRouter.getInstance().navigate(requireActivity(), scheme, 1013)
            }
        })

        requireView().findViewById<Banner>(R.id.banner_middle).init(mActivity, middleBannerAdapter, false, 10F)

        val navigator2 = CommonNavigator(mActivity)
        navigator2.adapter = indicatorAdapter2
        indicatorAdapter2.leftPadding = 36
        indicatorAdapter2.rightPadding = 12
        navigator2.isAdjustMode = false
        requireView().findViewById<MagicIndicator>(R.id.magic_indicator2).navigator = navigator2
        // The pager has a single page, so it only exists to let ViewPagerHelper tie
        // magic_indicator2 to the list page.
        requireView().findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = 1
        requireView().findViewById<ViewPager>(R.id.view_pager).adapter = object : FragmentStatePagerAdapter(
                childFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT
        ) {
            // Returns the same listFragment instance on every call, creating it and attaching the
            // scale callback only the first time.
            override fun getItem(position: Int): Fragment {
                if (listFragment == null) {
                    listFragment = PsychologicalTestHomeListFragment.newInstance(mFix)
                    listFragment!!.setBackScale(object : BackScale {
                        override fun onScaleSelected(scaleId: String) {
                            this@PsychologicalTestHomeFragment.scaleId = scaleId
                        }
                    })
                }
                return listFragment!!
            }

            override fun getCount(): Int = 1
        }
        // notifyDataSetChanged right after binding makes the pager ask for page 0 and keeps the
        // indicator in step with it.
        ViewPagerHelper.bind(requireView().findViewById<MagicIndicator>(R.id.magic_indicator2), requireView().findViewById<ViewPager>(R.id.view_pager))
        requireView().findViewById<ViewPager>(R.id.view_pager).adapter?.notifyDataSetChanged()
        requireView().findViewById<ViewPager>(R.id.view_pager).currentItem = 0

        // Opens MyPsychologListActivity only when the host activity's checkLogin returns true.
        requireView().findViewById<LinearLayout>(R.id.ll_num_wrapper).setOnClickListener {
            if ((requireActivity() as BaseActivity).checkLogin(0)) {
                startActivity(Intent(requireActivity(), MyPsychologListActivity::class.java))
            }
        }
        // Only pull-to-refresh is used; load-more is disabled and its callback is empty.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                onRequestData2(true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {}
        })

        // This only attaches when listFragment already exists at this point; a page created later
        // by the pager gets this callback in getItem.
        listFragment?.setBackScale(object : BackScale {
            override fun onScaleSelected(scaleId: String) {
                this@PsychologicalTestHomeFragment.scaleId = scaleId
            }
        })
    }


    /**
     * Any position other than 0 shows the news list, and setData is given true on both branches.
     */
    private fun setHotDataToView(tempHotPosition: Int, data: PopularAndNewsBean) {
        if (tempHotPosition == 0) {
            hotAdapter.setData(true, data.getPopularList())
        } else {
            hotAdapter.setData(true, data.getNewsList())
        }
    }
}
