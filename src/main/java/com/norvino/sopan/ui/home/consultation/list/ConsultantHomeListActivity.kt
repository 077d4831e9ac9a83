/*
 * Shows consultants in pager tabs, with a search bar laid over the inherited tab-card layout. Card
 * data arrives in onLoadDataSuccess, where the TAB card's JSON becomes the tab titles and one
 * ConsultantListFragment per tab, kept in mFragments; the head info may put a hot key into
 * mSearchView. Touching the input enters search mode: tv_loc is hidden, the cancel button is shown
 * and a ConsultantSearchView is laid over the content. Pressing Enter or picking from that view
 * runs doSearch, which sends the trimmed key to each fragment. Delete and cancel reset each
 * fragment, and cancel also leaves search mode. initView wires these listeners and measures the
 * search bar height that places the overlay.
 */
package com.norvino.sopan.ui.home.consultation.list

import android.annotation.SuppressLint
import android.content.Context
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextSwitcher
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.ixrorel.basic.log.Log
import com.ixrorel.basic.utils.InputMethodUtil
import com.norvino.sopan.R
import com.norvino.sopan.base.HealthTabCardNoTopActivity
import com.norvino.sopan.bean.CourseTabBean
import com.norvino.sopan.bean.event.LoginStateEvent
import com.norvino.sopan.ui.home.consultation.widget.ConsultantSearchView
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonHeadInfo
import com.zendemex.base.view.Button
import com.zendemex.base.widgets.TopNavigationWidgets
import app.home.adapter.ClassIndicatorAdapter
import app.util.AnalyticsHelper
import app.util.DensityUtils
import com.ixrorel.basic.gson.GsonUtil
import com.zendemex.base.constant.card.CardType
import app.common.AppConfig
import java.lang.reflect.Type
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class ConsultantHomeListActivity : HealthTabCardNoTopActivity() {
    private var mSearchView: TextSwitcher? = null
    /**
     * Height in pixels of ll_search_component, read after layout in initView. It is used once, as
     * the overlay's top margin when the overlay is created, so it stays 0 there if the overlay is
     * built before that read.
     */
    private var mSearchHeight: Int = 0
    /**
     * Filled from mHeadInfo.hotKey in onLoadDataSuccess, and shown only when it is non-empty and
     * not the text "null".
     */
    private var mHotKey: String? = null

    private var mCityId: Int? = null
    private var mDistrictId: Int? = null
    private var mProvinceId: Int? = null
    private var mTitle: String? = null

    private var mConsultantSearchView: ConsultantSearchView? = null
    /**
     * One fragment per usable tab, in the same order as the indicator titles. Search and reset
     * calls go to every entry, and addTab refills the list from scratch.
     */
    private var mFragments = ArrayList<ConsultantListFragment>()

    /**
     * The window's content FrameLayout, found on first use. The search overlay is added here so it
     * sits above the whole layout.
     */
    private val mRootView by lazy {
        findViewById<FrameLayout>(android.R.id.content)
    }

    private var mFromType: Int = 0

    /**
     * Tracks a "SearchClick" event with a fixed current_page value. It is sent on every Enter
     * release, even when the input is blank.
     */
    private fun addSearchEvent() {
        val params = mutableMapOf<String, Any>("current_page" to "咨询师列表")
        AnalyticsHelper.trackEvent(this, "SearchClick", params)
    }

    /**
     * Hides the soft keyboard through the decor view's window token, passing 0 as the flags.
     */
    private fun closeKey() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(
            window
                .decorView
                .windowToken, 0
        )
    }

    private fun setLocationAddress(address: String?) {
    }

    /**
     * Builds the overlay only once. Later calls just make the same instance visible again, so its
     * listener and layout params are set a single time.
     */
    private fun createOrShowSearchWidget() {
        if (mConsultantSearchView == null) {
            mConsultantSearchView =
                ConsultantSearchView(
                    this
                ).setOnSearchListener {
                    // A term picked in the overlay is copied into the input with the cursor at its
                    // end, then searched as if typed.
                    val editInput =
                        findViewById<AppCompatEditText>(
                            R.id
                                .edit_input
                        )
                    editInput.setText(it)
                    editInput.setSelection(editInput.text!!.length)
                    doSearch(
                        editInput.text!!
                            .toString()
                    )
                }
            val layoutParams =
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // Pushes the overlay below the search bar, so the input and cancel button stay
            // reachable while it is shown.
            layoutParams.topMargin = mSearchHeight
            mRootView.addView(mConsultantSearchView, layoutParams)
        } else {
            mConsultantSearchView?.visibility = View.VISIBLE
        }
    }

    /**
     * Focuses the input and empties it, with the cursor at 0, so the user can type a new term
     * straight away.
     */
    private fun focusOnInput() {
        val editInput = findViewById<AppCompatEditText>(R.id.edit_input)
        editInput.isFocusable = true
        editInput.isFocusableInTouchMode = true
        editInput.requestFocus()
        editInput.setText("")
        editInput.setSelection(0)
    }

    override fun loadSelfTask() {
        super.loadSelfTask()
    }

    @SuppressLint("ClickableViewAccessibility") override fun initView() {
        super.initView()
        mTitle =
            getParameter("title")
        findViewById<LinearLayout>(
            R.id
                .ll_search_component
        ).visibility =
            View.VISIBLE
        // Height is 0 until layout has run. Posting the read to the view's queue lets the value
        // include the padding set just below.
        findViewById<LinearLayout>(
            R.id
                .ll_search_component
        ).post(object : Runnable {
            override fun run() {
                mSearchHeight =
                    findViewById<LinearLayout>(R.id.ll_search_component)
                        .height
            }
        })
        // If the config reports a status bar height of 0, the page_padding_top dimen is used as
        // the top inset instead.
        val top = AppConfig.getInstance()
            .statusBarHeight
        //状态栏高度
        var topPadding = top
        if (top == 0) {
            topPadding =
                resources
                    .getDimensionPixelSize(
                        R.dimen
                            .page_padding_top
                    )
        }
        // Padding is 12dp left, 4dp plus the inset on top, 18dp right and 12dp bottom. At density
        // 3 with a 60px inset, the top padding is 12 + 60 = 72px.
        findViewById<LinearLayout>(R.id.ll_search_component).setPadding(
            DensityUtils.dpToPx(
                this,
                12f
            ), DensityUtils.dpToPx(this, 4f) + topPadding, DensityUtils.dpToPx(this, 18f),
            DensityUtils.dpToPx(this, 12f)
        )
        // The inherited toolbar and tab divider are hidden, and this custom search bar takes their
        // place.
        val llSearchComponent =
            findViewById<TopNavigationWidgets
                        >(R.id.toolbar)
        llSearchComponent.visibility =
            View.GONE
        findViewById<View>(
            R.id
                .v_tab_divider
        ).visibility =
            View.GONE
        findViewById<AppCompatImageView>(
            R.id
                .iv_self_back
        ).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    finish()
                }
            })
        findViewById<AppCompatTextView>(R.id.tv_loc).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    showLocationDialog()
                }
            })
        findViewById<AppCompatEditText>(
            R.id
                .edit_input
        ).setOnTouchListener(
            object : View.OnTouchListener {
                // Any touch on the input enters search mode: tv_loc is hidden, cancel is shown and
                // the overlay appears. Visibility is only set when it differs.
                override fun onTouch(view: View, event: MotionEvent): Boolean {
                    if (findViewById<AppCompatTextView>(R.id.tv_loc)
                            .visibility != View.GONE
                    )
                        findViewById<AppCompatTextView>(R.id.tv_loc)
                            .visibility =
                            View.GONE
                    if (findViewById<Button>(R.id.btn_cancel)
                            .visibility != View.VISIBLE
                    )
                        findViewById<Button>(R.id.btn_cancel)
                            .visibility =
                            View.VISIBLE
                    createOrShowSearchWidget()
                    // Returning false lets the EditText still handle the touch itself, so focus
                    // and the cursor work normally.
                    return false
                }
            })
        findViewById<Button>(R.id.btn_cancel).setOnClickListener(
            object : View.OnClickListener {
                // Leaves search mode: clears the input, resets each fragment, hides the overlay
                // and swaps the cancel button back for tv_loc.
                override fun onClick(view: View) {
                    closeKey()
                    findViewById<AppCompatEditText>(R.id.edit_input).setText("")
                    for (cslCommFragment in mFragments) {
                        cslCommFragment.resetSearch()
                    }
                    if (mConsultantSearchView != null) {
                        mConsultantSearchView?.setVisibility(View.GONE)
                    }
                    if (findViewById<Button>(R.id.btn_cancel)
                            .visibility != View.GONE
                    )
                        findViewById<Button>(R.id.btn_cancel)
                            .visibility =
                            View.GONE
                    if (findViewById<AppCompatTextView>(R.id.tv_loc)
                            .visibility != View.VISIBLE
                    )
                        findViewById<AppCompatTextView>(R.id.tv_loc)
                            .visibility =
                            View.VISIBLE
                }
            })
        findViewById<AppCompatEditText>(
            R.id
                .edit_input
        ).setOnKeyListener(
            object : View.OnKeyListener {
                override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
                    // Enter sends both a down and an up event. Acting only on ACTION_UP runs the
                    // search once per press.
                    if (KeyEvent.KEYCODE_ENTER === keyCode) {
                        if (event.action ===
                            KeyEvent.ACTION_UP
                        ) {
                            // With an empty input the cursor is reset to 0. The doSearch call
                            // below then does nothing, because its key is blank.
                            if (findViewById<AppCompatEditText>(R.id.edit_input)
                                    .length() == 0
                            ) {
                                findViewById<AppCompatEditText>(R.id.edit_input)
                                    .setSelection(
                                        0
                                    )
                            }
                            closeKey()
                            doSearch(
                                findViewById<AppCompatEditText>(
                                    R.id
                                        .edit_input
                                ).text
                                    .toString()
                            )
                            addSearchEvent()
                        }
                    }
                    return false
                }
            })
        findViewById<AppCompatImageView>(
            R.id
                .iv_delete
        ).setOnClickListener(
            object : View.OnClickListener {
                // Clears the term and resets each fragment but stays in search mode, since the
                // overlay and cancel button are left as they are.
                override fun onClick(view: View) {
                    findViewById<AppCompatEditText>(R.id.edit_input).setText("")
                    for (cslCommFragment in mFragments) {
                        cslCommFragment.resetSearch()
                    }
                    focusOnInput()
                }
            })
    }

    private fun showLocationDialog() {
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Delivered on the main thread through EventBus. Each of the two checks that passes calls
     * loadCardData(true).
     */
    @org.greenrobot.eventbus.Subscribe(
        threadMode =
            org
                .greenrobot
                .eventbus
                .ThreadMode
                .MAIN
    )
    fun onLogin(loginStateEvent: LoginStateEvent) {
        if (LoginStateEvent.isLoginSuccess(
                loginStateEvent
                    .state
            )
        ) {
            loadCardData(true)
        }
        if (1 == loginStateEvent.state) {
            loadCardData(true)
        }
    }

    /**
     * Tracks "ConsultListBrowse" with empty params on every resume, including returns from other
     * screens.
     */
    override fun onResume() {
        super.onResume()

        val params =
            mutableMapOf<String, Any>()
        AnalyticsHelper.trackEvent(this, "ConsultListBrowse", params)
    }

    /**
     * Logs the key exactly as given, untrimmed, under "SearchResult".
     */
    private fun addSearchEvent(keyWord: String) {
        val map: MutableMap<String, Any> = HashMap()
        map["search_word"] = keyWord
        AnalyticsHelper.trackEvent(this, "SearchResult", map)
    }

    /**
     * Blank or whitespace-only keys are ignored. For "  calm " the overlay and each fragment get
     * "calm", while analytics gets "  calm ".
     */
    private fun doSearch(key: String) {
        if (key.trim().isNotEmpty()) {
            mConsultantSearchView?.setKeyword(key.trim())
            mConsultantSearchView?.setVisibility(View.GONE)
            closeKey()
            addSearchEvent(key)
            for (cslCommFragment in mFragments) {
                cslCommFragment.search(key.trim())
            }
        }
    }

    /**
     * Tabs come from the card's item JSON. If it parses to null, has no entries or has no entry
     * with both a title and a usable scheme, this returns before the indicator or pager is touched. Any error is caught and
     * only logged.
     */
    private fun addTab(data: CommonCardBean<Any>) {
        try {
            val type: Type = CourseTabListTypeToken().type
            val courseTag = GsonUtil.fromJson<MutableList<CourseTabBean>>(data.item, type)
            if (courseTag == null || courseTag.isEmpty()) {
                return
            }
            val tabBeans: MutableList<CourseTabBean> = mutableListOf()
            for (tab in courseTag) {
                // Keeps a tab only if it has a title and a scheme that is not the text "null". For
                // example, ("A","s1"), ("","s2") and ("C","null") leave only A.
                if (!tab.title.isNullOrEmpty() && !tab.scheme.isNullOrEmpty() && tab.scheme != "null") {
                    tabBeans.add(tab)
                }
            }
            if (tabBeans.isEmpty()) {
                return
            }
            // Titles follow tabBeans order, so indicator index i and pager page i refer to the
            // same tab.
            val stringList: List<String> = ArrayList<String>(tabBeans.size)
            for (tabBean in tabBeans) {
                (stringList as ArrayList<String>).add(tabBean.title!!)
            }

            val cyan =
                ContextCompat.getColor(
                    this,
                    R.color.black88
                )
            val blue =
                ContextCompat.getColor(
                    this,
                    R.color.black66
                )

            // The two colours come from black88 and black66, and the two sizes are 18f and 16f.
            val indicator =
                ClassIndicatorAdapter(
                    cyan,
                    blue, 18f, 16f
                )

            val navigator = CommonNavigator(this)
            indicator.setBoldSelected(true)
            indicator.leftPadding = 36

            indicator.rightPadding = 12
            navigator.isAdjustMode = false
            findViewById<MagicIndicator>(R.id.magic_indicator).navigator = navigator
            navigator.setLineTopMargin(4f)
            navigator.adapter = indicator
            // Old titles are cleared before the new ones are set, so a repeated TAB card replaces
            // the tabs rather than adding to them.
            indicator.clearData()
            indicator.setTitles(stringList)
            indicator.notifyDataSetChanged()

            // Cleared first, so each call rebuilds the pages to match the new titles.
            mFragments.clear()
            for (i in tabBeans) {
                // Pages are added only for tabs whose scheme is non-empty and not the text "null".
                // Tabs that fail this were already left out above, so titles and pages stay in step.
                if (!i.scheme.isNullOrEmpty() && i.scheme != "null") mFragments.add(ConsultantListFragment.newInstance("", i.scheme))
            }
            // Each page gets refresh, load-more and outer-footer flags set before it is handed to
            // the pager adapter.
            mFragments.forEach {
                it.setCanRefresh(true)
                it.setCanLoadMore(true)
                it.setCanRefresh(true)
                it.setOutNeedFooter(true)
            }

            // The old adapter is detached before a new one is built over the refreshed mFragments.
            findViewById<ViewPager>(R.id.view_pager).adapter = null
            findViewById<ViewPager>(R.id.view_pager).adapter =
                HealthTabCardNoTopActivity.MyFragmentPagerAdapter(supportFragmentManager, mFragments)
            // Links pager scrolling to the indicator; the click listener below handles the other
            // direction, from indicator to pager.
            ViewPagerHelper.bind(
                findViewById<MagicIndicator>(R.id.magic_indicator),
                findViewById<ViewPager>(R.id.view_pager)
            )
            indicator.setOnItemClickListener(
                object : ClassIndicatorAdapter.OnItemClickListener2 {
                    override fun onItemClick(position: Int) {
                        findViewById<ViewPager>(
                            R.id
                                .view_pager
                        ).currentItem =
                            position
                    }
                })
            //设置选中
            var position = 0
            // The body runs at most once because of the break. With titles ["All","Online","All"]
            // and mTitle "All", position ends at 2, since the last match wins. With no match, or
            // no title passed in, it stays 0.
            while (!mTitle.isNullOrEmpty() && mTitle != "null") {
                for ((i, title) in stringList.withIndex()) {
                    if (title == mTitle) position = i
                }
                break
            }
            findViewById<ViewPager>(
                R.id
                    .view_pager
            ).currentItem =
                position
            findViewById<ViewPager>(
                R.id
                    .view_pager
            ).adapter?.notifyDataSetChanged()
        } catch (e: Throwable) {
            // The catch covers JSON parsing and view set-up alike, so a failure leaves whatever
            // tabs were shown before.
            Log.d("mylog", "解析咨询师列表tab出错了 --- " + e.toString())
        }
    }

    /**
     * EXPAND cards are taken from the raw list, while TAB cards are taken from the list after
     * filterList and dealCardGroup.
     */
    override fun onLoadDataSuccess(
        data: List<CommonCardBean<Any>>,
        headInfo: CommonHeadInfo?
    ) {
        for (cardBean in data) {
            if (cardBean.cardType == CardType.EXPAND) {
                addExpandWidget(cardBean)
            }
        }
        // Reads the inherited mHeadInfo field. Nothing changes when it is null or when mSearchView
        // has not been set.
        val info =
            mHeadInfo
        if (info != null) {
            mHotKey = info.hotKey
            if (!mHotKey.isNullOrEmpty() && mHotKey != "null") mSearchView?.setText(mHotKey)
        }
        // A TAB card is handled only if it survives filtering and grouping. Several TAB cards each
        // rebuild the tabs, and the last one wins.
        val result = filterList(data)
        val list = dealCardGroup(result)
        for (cardBean in list) {
            if (cardBean.cardType == CardType.TAB) {
                addTab(
                    cardBean
                )
            }
        }
    }

    private fun getLocationItems() {
    }
}
