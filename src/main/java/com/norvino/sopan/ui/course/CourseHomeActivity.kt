/*
 * Builds a course home screen from a loaded list of cards: a search box in the toolbar, hot-news
 * and banner views stacked in a container, and a tab strip tied to a ViewPager of course list
 * fragments. initConfig sets the response type and list adapter, initView adds the search widget,
 * and onLoadDataSuccess sends each card to a handler chosen by its card type. The hot key from the
 * head info is kept in a field that both the search text and the search link read. A login event
 * requests fresh data, and that reload rebuilds the page.
 */
package com.norvino.sopan.ui.course

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextSwitcher
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.log.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.R
import com.norvino.sopan.base.ITabCardActivity
import com.norvino.sopan.bean.CourseTabBean
import com.norvino.sopan.bean.event.LoginStateEvent
import com.norvino.sopan.ui.common.adapter.ICommonAdapter
import com.norvino.sopan.ui.login.LoginActivity
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonHeadInfo
import com.zendemex.base.bean.CommonPageBean
import com.zendemex.base.dao.CurrentData

import com.zendemex.base.constant.card.CardType
import app.home.adapter.ClassIndicatorAdapter
import app.util.AnalyticsHelper
import app.util.DensityUtils
import app.util.JsonUtil
import app.util.SchemeRouter

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CourseHomeActivity : ITabCardActivity<CommonCardBean<Any>>() {


    /**
     * Reports a SearchClick analytics event with this page's name as current_page.
     */
    private fun addSearchEvent() {
        val map = mutableMapOf<String, Any>()
        map["current_page"] = "课程主页"
        AnalyticsHelper.reportEventMap("SearchClick", map)
    }

    /**
     * Runs from initView, so mSearchView exists before onLoadDataSuccess sets the hot key text.
     * The box is 34dp tall, with 50dp left and 18dp right margins, centred vertically in the
     * toolbar.
     */
    private fun addSearchWidget() {
        removeButtonView()
        val view = LayoutInflater.from(this).inflate(R.layout.app_item_search, null)
        mSearchView = view.findViewById(R.id.search_switcher)
        // The factory must be set before setText, because TextSwitcher builds its child TextViews
        // through it.
        mSearchView?.setFactory { getShowTextView() }
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(this, 34f))
        params.leftMargin = DensityUtils.dpToPx(this, 50f)
        params.rightMargin = DensityUtils.dpToPx(this, 18f)
        params.gravity = Gravity.CENTER_VERTICAL
        view.setOnClickListener {
            // mHotKey is read when the click happens, so the link uses the latest loaded hot key;
            // when it is null or empty the link ends with "hotKey=".
            SchemeRouter.getInstance().openScheme(this, "zdhealth://course/list?containerId=20102&pageType=1001&appBusinessId=103&fromType=1&hotKey=" + if (mHotKey.isNullOrEmpty()) "" else mHotKey)
            addSearchEvent()
        }
        toolBar?.addView(view, params)
    }

    private var mSearchView: TextSwitcher? = null
    /**
     * Set on each data load from the head info, even when it is the string "null".
     */
    private var mHotKey: String? = null

    /**
     * The colour is ARGB with a 0x80 alpha, so the hint text is about half transparent.
     */
    private fun getShowTextView(): View {
        return TextView(mContext).apply {
            setTextColor(0x80334054.toInt())
            textSize = 13f
            maxLines = 1
            gravity = Gravity.CENTER_VERTICAL
        }
    }

    /**
     * Parses data.item as a JSON list of tabs, keeps the usable ones, then builds the study-count
     * link, the indicator and the pager in that order. Any Throwable is logged and swallowed, so a
     * failure partway leaves whatever views were already changed.
     */
    private fun addTab(data: CommonCardBean<Any>) {
        try {
            val type = object : TypeToken<List<CourseTabBean>>() {}.type
            val t: List<CourseTabBean>? = JsonUtil.fromJson(data.item, type)
            if (t.isNullOrEmpty()) return
            val tabs = ArrayList<CourseTabBean>()
            t.forEach {
                // Tabs with no title or no usable scheme are dropped, and this list sets the
                // indicator's order.
                if (!it.title.isNullOrEmpty() && !it.scheme.isNullOrEmpty() && it.scheme != "null") tabs.add(it)
            }
            if (tabs.isEmpty()) return
            findViewById<LinearLayout>(R.id.ll_num_wrapper).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_study_num).text = data.albumNum.toString()
            // A logged-in tap opens data.scheme unless it is empty or the string "null"; a tap
            // while logged out opens login with type 0.
            findViewById<LinearLayout>(R.id.ll_num_wrapper).setOnClickListener {
                if (CurrentData.getInstance().isLogin()) {
                    val protocol = data.scheme ?: ""
                    if (protocol.isNotEmpty() && protocol != "null") {
                        SchemeRouter.getInstance().openScheme(this, protocol)
                    }
                } else LoginActivity.startWithType(this, 0)
            }

            // 给下面的指示器设置样式
            val tabNames = ArrayList<String>(tabs.size)
            // These stay null when no tab is new, so setSpecialCorner gets two nulls. For example,
            // tabs [A, B(new), C(new)] give positions [1, 2] and the icons of B and C.
            var specialCornerPosition: ArrayList<Int>? = null
            var specialCornerUrlList: ArrayList<String>? = null
            tabs.forEachIndexed { index, courseTabBean ->
                tabNames.add(courseTabBean.title!!)
                // 判断哪个小tab是有更新标识的
                if (courseTabBean.isNew() == 1) {
                    specialCornerPosition = specialCornerPosition ?: ArrayList(tabs.size)
                    specialCornerPosition!!.add(index)
                    specialCornerUrlList = specialCornerUrlList ?: ArrayList(tabs.size)
                    specialCornerUrlList!!.add(courseTabBean.icon)
                }
            }
            val normalColor = ContextCompat.getColor(this, R.color.black88)
            val selectedColor = ContextCompat.getColor(this, R.color.black66)
            val classAdapter = ClassIndicatorAdapter(
                normalColor, selectedColor, 18f, 16f
            )
            val commonNavigator = CommonNavigator(this)
            commonNavigator.setSpecialCorner(specialCornerPosition, specialCornerUrlList)
            classAdapter.lineWidth = 36
            classAdapter.lineHeight = 12
            commonNavigator.isAdjustMode = false
            (findViewById<MagicIndicator>(R.id.magic_indicator)).let {
                it.navigator = commonNavigator
            }
            commonNavigator.adapter = classAdapter
            // The old names are cleared before the new ones are added, so a reload does not append
            // a second set of tabs.
            classAdapter.clearData()
            // 给指示器设置名称
            classAdapter.addData(tabNames)
            classAdapter.notifyDataSetChanged()
            // 给view pager 设置适配器
            val fragmentList = ArrayList<CourseListFragment>(tabs.size)
            (tabs).forEach {
                // tabs was already filtered on this same condition, so every tab gets a fragment
                // and page i matches indicator item i.
                if (!it.scheme.isNullOrEmpty() && it.scheme != "null") {
                    fragmentList.add(CourseListFragment.newInstance("", it.scheme!!))
                }
            }
            fragmentList.forEach {
                Log.d("mylog","fragment is ---- $it")
            }
            // Paging and pull-to-refresh are turned off on the activity; each fragment is set to
            // run its own refresh, list and tip setup.
            setCanLoadMore(false)
            setCanRefresh(false)
            fragmentList.onEach {
                it.setIsNeedPrintLog(true)
                it.setIsCallInitRefreshLayout(true)
                it.setIsCallInitRecyclerView(true)
                it.setIsCallInitTip(true)
            }

            // 先清空旧的适配器
            findViewById<ViewPager>(R.id.view_pager).adapter = null
            val fm = supportFragmentManager
            val fragments = fm.fragments
            Log.d("mylog","last fragment is ${Gson().toJson(fragments)}")

            // The old adapter is detached first, and the new one is attached before
            // ViewPagerHelper binds the indicator to it.
            findViewById<ViewPager>(R.id.view_pager).adapter =
                MyFragmentPagerAdapter(supportFragmentManager, fragmentList)
            (findViewById<MagicIndicator>(R.id.magic_indicator)).let {
                ViewPagerHelper.bind(it, findViewById<ViewPager>(R.id.view_pager))
            }
            classAdapter.setOnItemClickListener(object : ClassIndicatorAdapter.OnItemClickListener2 {
                override fun onItemClick(position: Int) {
                    // A tap on an indicator item moves the pager to the same index, while the bind
                    // above moves the indicator when the pager is swiped.
                    findViewById<ViewPager>(R.id.view_pager).currentItem = position
                }
            })
            (findViewById<ViewPager>(R.id.view_pager).adapter)?.notifyDataSetChanged()
        } catch (e : Throwable) {
            Log.d("mylog","解析课程首页tab出错了 --- ${e.toString()}")
        }
    }

    /**
     * Only the current page is resumed; the others are held at STARTED.
     */
    class MyFragmentPagerAdapter(val fm : FragmentManager, val fragment: List<CourseListFragment>) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int {
            return fragment.size
        }
        override fun getItem(position: Int): Fragment {
            return fragment[position]
        }
        override fun getItemId(position: Int): Long {
            // FragmentPagerAdapter tags fragments by item id, so ids based on hashCode let a new
            // fragment list avoid being matched with fragments left in the manager from an earlier
            // adapter.
            return fragment[position].hashCode().toLong()
        }
    }

    override fun initConfig() {
        // Tells the base class how to parse the response into a page of cards.
        jsonTypeToken = object : TypeToken<ResponseBean<CommonPageBean<CommonCardBean<Any>>>>() {}.type
        adapter = ICommonAdapter(this)
    }

    override fun initView() {
        super.initView()
        addSearchWidget()
        hideDivider()
        // Load-more is off because the page is built from a single response.
        setCanLoadMore(false)
    }

    // 刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(loginStateEvent: LoginStateEvent) {
        // Either a success state or state 1 calls requestData(true).
        if (LoginStateEvent.isLoginSuccess(loginStateEvent.state))
            requestData(true)
        if (1 == loginStateEvent.state)
            requestData(true)
    }

    /**
     * TAB cards go to addFunToolbar from the raw list, before filterList and dealCardGroup run.
     */
    override fun onLoadDataSuccess(data: List<CommonCardBean<Any>>, headInfo: CommonHeadInfo?) {
        // 向tab插入数据
        data.forEach {
            if (it.cardType == CardType.TAB) {
                addFunToolbar(it)
            }
        }
        // 搜索输入框输入热词搜索
        headInfo?.also {
            mHotKey = it.hotKey
            // The text is shown only when the hot key is usable, but mHotKey has already been
            // stored either way.
            if (!mHotKey.isNullOrEmpty() && mHotKey != "null") {
                mSearchView?.setText(mHotKey)
            }
        }

        // 对卡片组特殊处理
        val resourceList = dealCardGroup(filterList(data))
        // The container is cleared only when there are new cards, so an empty result keeps the
        // views from the previous load.
        if (!resourceList.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.container_view).removeAllViews()
        }

        resourceList.forEach {
            // Card types other than these three are skipped; hot news and banner views are
            // appended in list order, and a null view is not added.
            when (it.cardType) {
                CardType.HOT_NEWS -> {
                    // 插入热点
                    val hotView = addHotNewsView(it)
                    if (null != hotView) {
                        findViewById<LinearLayout>(R.id.container_view).addView(hotView)
                    }
                }
                CardType.BANNER -> {
                    // 插入轮播图
                    val bannerView = addBannerView(it)
                    if (null != bannerView) {
                        findViewById<LinearLayout>(R.id.container_view).addView(bannerView)
                    }
                }
                CardType.COURSE_TAB -> {
                    // Each COURSE_TAB card rebuilds the whole indicator and pager, so when there
                    // are several, the last one decides what is shown.
                    addTab(it)
                }
            }
        }
    }
}
