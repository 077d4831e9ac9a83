/*
 * Shows consultation listings split into pages by category, with a horizontal tag strip kept in
 * step with a ViewPager and a row of four filter buttons: city, price, time and more. When data is
 * requested it fetches the filter items once; the response fills the tag strip, builds one
 * ConsultationFragment per category, opens the page whose text matches the "name" extra, and
 * stores the option lists that the filter dialogs show later. The pager adapter and the three
 * filter views all hold the same fragments list, which is refilled in place. The help button
 * checks network and login first, and if chat is not yet connected it waits five seconds and
 * checks once more.
 */
package com.norvino.sopan.ui.home.consultation

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.recycler.OnItemClickListener
import com.ixrorel.basic.utils.UIUtils
import com.ixrorel.basic.view.UIToast
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.MyApplication
import com.norvino.sopan.R
import com.norvino.sopan.adapter.SelectAdapter
import com.norvino.sopan.base.IActivity
import com.norvino.sopan.bean.CityArrayBean
import com.norvino.sopan.bean.EventBusBean
import com.norvino.sopan.bean.GoodAtArrayBean
import com.norvino.sopan.bean.SelectBean
import com.norvino.sopan.bean.TagBean
import com.norvino.sopan.config.ChatConfig
import g.r.a.handler.WeakHandler
import app.util.AnalyticsHelper
import app.help.view.ConnectHelpView
import com.norvino.sopan.widget.HorizontalDecoration
import com.zendemex.base.BaseActivity
import com.zendemex.base.BaseApplication
import com.zendemex.base.chat.ChatModeState
import com.zendemex.base.task.CmsAlbumTask
import app.consultation.price.MoreFilterView
import app.consultation.price.TimeFilterView
import com.zendemex.base.network.NetworkChecker
import app.common.StringUtils
import com.zendemex.base.view.AutoClearAnimationFrameLayout
import com.zendemex.base.widgets.TopNavigationWidgets
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ConsultationDetailActivity : IActivity(), View.OnClickListener {
    /**
     * Shared by reference with the pager adapter and the filter views, so it must be cleared and
     * refilled, never reassigned, or those holders would keep the old list.
     */
    private val fragments = ArrayList<ConsultationFragment>()
    /**
     * Only 0 and 1 are produced here: the price click maps 0 or -1 to 1 and any other value to 0,
     * so clicks alternate 1, 0, 1.
     */
    private var priceOrderType = 0      // 价格排序类型
    private val cityFilterView by lazy { CityFilterView() }
    /**
     * Stays empty until the filter request succeeds, so opening the city dialog earlier passes an
     * empty list.
     */
    private var cityList: List<CityArrayBean> = ArrayList()
    /**
     * Set in initView; setViewColor relies on both lists holding four views in the same order:
     * city, price, time, select.
     */
    private lateinit var arrayImageViewList: List<ImageView>
    private lateinit var arrayTextViewList: List<TextView>
    private val moreFilterView by lazy { MoreFilterView() }
    private val timeFilterView by lazy { TimeFilterView() }
    private val connectHelpView by lazy { ConnectHelpView("") }

    private val selectAdapter by lazy { SelectAdapter(this) }
    /**
     * The key and value extras are passed to every fragment, and the name extra picks the page
     * opened after loading.
     */
    private var mKey: String? = null
    private var mValue: String? = null
    private var mName: String? = null
    private var typeList: List<TagBean> = ArrayList()
    private var peopleList: List<TagBean> = ArrayList()
    private var genderList: List<TagBean> = ArrayList()
    private var workTimeList: List<TagBean> = ArrayList()

    /**
     * Posts on the main looper; used only for the five-second chat connection recheck.
     */
    private val mHandler by lazy {
        WeakHandler<ConsultationDetailActivity>(mainLooper, this)
    }

    override fun initLayout(): Int {
        return R.layout.activity_consultation_detail
    }

    override fun initView() {
        val button = findViewById<View>(R.id.rl_play)
        connectHelpView.initView(button, mActivity) {
            // A network type of 0 is treated as offline: a toast is shown and nothing else
            // happens.
            if (NetworkChecker.getNetworkType(this) == 0) {
                UIToast.show(MyApplication.getInstance(), "")
                return@initView
            }

            // If the login check fails, the click does nothing further here.
            if (BaseActivity.checkLoginFor(this, 0)) {
                if (ChatConfig.connected) {
                    toRobotChatRoom()
                } else {
                    // Shows a loading animation, then after 5000 ms clears it and checks the
                    // connection exactly once; there is no further retry.
                    findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).showLoading()
                    mHandler.postDelayed({
                        findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).clear()
                        if (ChatConfig.connected) {
                            toRobotChatRoom()
                        } else {
                            UIToast.show(BaseApplication.mContext.getApplicationContext(), "")
                        }
                    }, 5000)
                }
            }
        }

        // Each extra only overwrites its field when present, so a missing extra leaves the field
        // null.
        val title = intent.getStringExtra("title")
        title?.let { findViewById<TopNavigationWidgets>(R.id.toolbar).setTitle(title) }
        val key = intent.getStringExtra("key")
        key?.let { mKey = key }

        val value = intent.getStringExtra("value")
        value?.let { mValue = value }

        val name = intent.getStringExtra("name")
        name?.let { mName = name }

        val line = findViewById<View>(R.id.line)
        // 初始化outView
        cityFilterView.initView(mActivity, line, fragments)

        val viewSelect = findViewById<View>(R.id.view_select)
        // 初始化outView
        moreFilterView.initView(mActivity, viewSelect, fragments)
        // The time and more filters are both anchored to the same view_select view.
        timeFilterView.initView(mActivity, viewSelect, fragments)


        arrayTextViewList = listOf<TextView>(
                findViewById(R.id.tv_city),
                findViewById(R.id.tv_price),
                findViewById(R.id.tv_time),
                findViewById(R.id.tv_select)
        ).toMutableList()

        arrayImageViewList = listOf<ImageView>(
                findViewById(R.id.iv_city),
                findViewById(R.id.iv_price),
                findViewById(R.id.iv_time),
                findViewById(R.id.iv_select)
        ).toMutableList()

        // Only the price icon gets an initial drawable here; setViewColor later changes text
        // colours only, never these icons.
        arrayImageViewList[1].setImageDrawable(
                resources.getDrawable(R.drawable.iv_price_null))
        // 初始化标签
        val recycler = findViewById<RecyclerView>(R.id.recycler_horizontal)
        val linearLayoutManager = androidx.recyclerview.widget.LinearLayoutManager(this)
        linearLayoutManager.orientation = androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL
        // Adds 10 dp spacing between the horizontal tags.
        recycler.addItemDecoration(HorizontalDecoration(UIUtils.dp2px(recycler.context, 10)))
        recycler.layoutManager = linearLayoutManager
        recycler.adapter = selectAdapter

        selectAdapter
                .setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(index: Int, view: View, position: Int) {
                        // Tapping a tag only moves the pager; the highlight and scroll are then
                        // updated by onPageSelected below.
                        findViewById<ViewPager>(R.id.view_pager).currentItem = position
                    }
                })

        // getCount and getItem read the shared fragments list live, so the pager stays empty until
        // setViewPageData fills it and notifies.
        findViewById<ViewPager>(R.id.view_pager).adapter = object : androidx.fragment.app.FragmentPagerAdapter(supportFragmentManager,
                androidx.fragment.app.FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            override fun getCount(): Int {
                return fragments.size
            }

            override fun getItem(position: Int): androidx.fragment.app.Fragment {
                return fragments[position]
            }
        }

        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(
                object : androidx.viewpager.widget.ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {

                    }

                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    }

                    override fun onPageSelected(position: Int) {
                        val trackMap = HashMap<String, Any>()
                        // Assumes tag item positions match page positions, which holds because
                        // both are built from the same goodAtArray in the same order.
                        trackMap["bottom_name"] = selectAdapter.getItem(position).text
                        AnalyticsHelper.trackEvent(this@ConsultationDetailActivity, "", trackMap)

                        selectAdapter.setSelect(position)
                        findViewById<RecyclerView>(R.id.recycler_horizontal).scrollToPosition(position)
                    }
                }
        )

        findViewById<LinearLayout>(R.id.ll_city).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_price).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_time).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_select).setOnClickListener(this)
    }

    private fun toRobotChatRoom() {
        val trackMap = HashMap<String, Any>()
        trackMap["buttom_name"] = ""
        trackMap["from_page"] = ""
        trackMap["from_pageposition"] = ""
        AnalyticsHelper.trackEvent(this, "", trackMap)
        // Sets robot mode to true only when ChatModeState reports mode 1; any other mode sets it
        // false.
        ChatConfig.robotMode = ChatModeState.getMode() == 1
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            // The index passed to setViewColor matches the order of the view lists: 0 city, 1
            // price, 2 time, 3 select.
            R.id.ll_city -> {
                cityFilterView.showTopDialog(cityList)
                setViewColor(0)
            }
            R.id.ll_price -> {
                // 切换排序类型
                priceOrderType = when (priceOrderType) {
                    -1, 0 -> {
                        1
                    }
                    else -> {
                        0
                    }
                }
                // 设置为点击状态
                setViewColor(1)

                // Sends one entry to every fragment, including pages not on screen; for example,
                // the first click sends priceAsc=1 and the second sends priceAsc=0.
                val queryMap = HashMap<String, String>(1)
                queryMap["priceAsc"] = priceOrderType.toString()
                for (fragment in fragments) {
                    fragment.applyFilter(queryMap)
                }
            }
            R.id.ll_time -> {
                setViewColor(2)
                timeFilterView.showTopDialog(workTimeList)
            }
            R.id.ll_select -> {
                moreFilterView.showTopDialog(typeList, genderList, peopleList)
                setViewColor(3)
            }
            else -> {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedEvent(eventBusBean: EventBusBean) {
        when (eventBusBean.type) {
            // Event type 10016 closes the help view; every other event type is ignored.
            10016 -> connectHelpView.closeView()
        }
    }

    override fun onRequestData() {
        getData()
    }

    private fun getData() {
        // The returned handle is kept in disposables alongside the activity's other requests.
        disposables.add(HttpTool.start(
                CmsAlbumTask<SelectBean>("/zendemex/consulting/getFilterItems",
                        object : TypeToken<ResponseBean<SelectBean>>() {}.type
                ),
                object : Response<SelectBean> {
                    override fun onSuccess(bean: SelectBean?) {
                        // A null body is dropped silently, with no toast and no change to the
                        // screen.
                        if (bean == null) return
                        // Steps run in order: tags, pages, initial page, then the filter lists, so
                        // an exception partway leaves the later lists at their previous values and
                        // is swallowed without notice.
                        try {
                            selectAdapter.addAll(bean.goodAtArray)
                            setViewPageData(bean.goodAtArray)

                            // setViewPageData has just reset the pager to page 0; a match here
                            // overrides that, and if several items share the name the last match
                            // wins because the loop never stops early.
                            mName?.let { targetName ->
                                bean.goodAtArray.forEachIndexed { index, goodAtArrayBean ->
                                    if (goodAtArrayBean.text == targetName) {
                                        findViewById<ViewPager>(R.id.view_pager).currentItem = index
                                        selectAdapter.setSelect(index)
                                    }
                                }
                            }
                            // 筛选项
                            cityList = bean.cityArray
                            typeList = bean.consultationModeArray
                            peopleList = bean.targetingCrowdArray
                            genderList = bean.sexArray
                            // 默认选中第一项
                            if (StringUtils.isNotEmpty(typeList)) {
                                typeList[0].checked = true
                            }
                            if (StringUtils.isNotEmpty(peopleList)) {
                                peopleList[0].checked = true
                            }
                            if (StringUtils.isNotEmpty(genderList)) {
                                genderList[0].checked = true
                            }

                            workTimeList = bean.workTimeArray
                            if (StringUtils.isNotEmpty(cityList)){
                                cityList[0].hadSelect = true
                            }
                        } catch (exception: Exception) {
                            return
                        }

                    }

                    override fun onFailure(code: Int, msg: String?) {
                        // Shows the server message as given; a null message is passed straight to
                        // the toast.
                        UIToast.show(mContext, msg)
                    }
                }))
    }

    private fun setViewPageData(titleList: List<GoodAtArrayBean>) {
        val fragmentsList = ArrayList<String>()
        // Rebuilds one fragment per category in title order, each given the activity's key and
        // value plus that category's own key.
        fragments.clear()
        for (i in 0 until titleList.size) {
            fragmentsList.add(titleList[i].text)
            fragments.add(ConsultationFragment.newInstance(mKey, mValue, titleList[i].key))
        }

        // The adapter must be notified after the list changes, or the pager keeps its stale page
        // count.
        findViewById<ViewPager>(R.id.view_pager).adapter?.notifyDataSetChanged()
        //重新定位
        findViewById<ViewPager>(R.id.view_pager).currentItem = 0
        // Setting the limit to the page count keeps every created page alive instead of destroying
        // distant ones; for example, with 5 categories all 5 pages are retained.
        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = titleList.size
    }

    private fun setViewColor(index: Int) {
        // The loop walks the image list only to count positions and recolours the matching text
        // view; for example, setViewColor(1) colours the price label with color_b582ff and the
        // other three with color_303030.
        var position = 0
        arrayImageViewList.forEach {
            if (position == index) {
                // 设置为高亮模式
                arrayTextViewList[position].setTextColor(
                        ResourcesCompat.getColor(resources, R.color.color_b582ff, null)
                )
            } else {
                // 设置为默认状态
                arrayTextViewList[position].setTextColor(
                        ResourcesCompat.getColor(resources, R.color.color_303030, null)
                )
            }

            position++
        }
    }
}
