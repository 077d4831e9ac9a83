/*
 * Builds a tab-card screen from a paged card response. initConfig supplies the Gson type token and
 * list adapter, and onLoadDataSuccess then receives the parsed cards. FUN_ITEMS cards go to
 * addFunItems, the head info's hot key fills the search switcher, and each TABS card that survives
 * dealCardGroup(filterList(...)) goes to addTab. addTab parses the tab JSON, links a
 * MagicIndicator and a ViewPager of MyConsultListFragment pages in both directions, and installs a
 * fresh pager adapter. Login-success and logout events call requestData(true).
 */
package com.norvino.sopan.ui.home.consultation.mine

import android.view.Gravity
import android.view.View
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.home.adapter.ClassIndicatorAdapter
import app.util.DensityUtils
import app.util.JsonUtil
import com.zendemex.base.constant.card.CardType
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.log.Log
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.R
import com.norvino.sopan.base.ITabCardNoTopActivity
import com.norvino.sopan.bean.CourseTabBean
import com.norvino.sopan.bean.event.LoginStateEvent
import com.norvino.sopan.ui.common.adapter.ICommonAdapter
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonHeadInfo
import com.zendemex.base.bean.CommonPageBean
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyConsultHomeActivity : ITabCardNoTopActivity<CommonCardBean<Any>>() {
    /**
     * Holds the head info hot key as received, including null or the text "null".
     */
    private var mHotKey : String? = ""

    // 搜索
    private var mSearchView: TextSwitcher? = null

    override fun initConfig() {
        // The token describes a ResponseBean wrapping a CommonPageBean of CommonCardBean items,
        // matching the card list type of this activity.
        jsonTypeToken = (object : TypeToken<ResponseBean<CommonPageBean<CommonCardBean<Any?>?>?>?>() {}.type)
        adapter = ICommonAdapter(this)
    }

    override fun onLoadDataSuccess(data: List<CommonCardBean<Any>>, headInfo: CommonHeadInfo?) {
        data.forEach { item ->
            if (item.cardType == CardType.FUN_ITEMS) {
                addFunItems(item)
            }
        }

        // 热词
        val commonHeadInfo = this.headInfo
        if (commonHeadInfo != null) {
            val hotKey = commonHeadInfo.hotKey
            mHotKey = hotKey
            if (!hotKey.isNullOrEmpty() &&  hotKey!= "null") {
                mSearchView?.setText(hotKey)
            }
        }

        // tab
        val listFillter = dealCardGroup(filterList(data))
        val resultTabList = ArrayList<CommonCardBean<Any>>()
        listFillter.forEach { item ->
            if (item.cardType == CardType.TABS) {
                resultTabList.add(item)
            }
        }
        resultTabList.forEach { item ->
            addTab(item)
        }

    }


    // 创建单行文字视图
    private fun getShowTextView(): View? {
        val textView = TextView(mContext)
        // The value is ARGB with alpha 0x80, about half opacity, and toInt is needed because the
        // literal exceeds the Int range and is typed Long.
        textView.setTextColor(0x80334054.toInt())
        textView.textSize = 13f
        textView.maxLines = 1
        textView.gravity = Gravity.CENTER_VERTICAL
        return textView
    }


    private fun addTab(bean: CommonCardBean<Any>) {
        try {
            // 解析tab数据
            val tabList: List<CourseTabBean>? = JsonUtil.fromJson(bean.item, object : TypeToken<List<CourseTabBean?>?>() {}.type)
            if (tabList.isNullOrEmpty()) {
                return
            }
            val tabListDeal = arrayListOf<CourseTabBean>()
            tabList.forEach {
                // A tab is kept only with a title and a real scheme. For example, three parsed
                // tabs where one has scheme "null" leave two titles and two fragments, so title
                // index i matches page i.
                if (!it.title.isNullOrEmpty() && !it.scheme.isNullOrEmpty() && it.scheme != "null") {
                    tabListDeal.add(it)
                }
            }
            if (tabListDeal.isNullOrEmpty()) {
                return
            }
            val dataList = ArrayList<String>(tabListDeal.size)
            for (item in tabListDeal) {
                // The filter above guarantees the title is non-null here.
                dataList.add(item.title!!)
            }
            val magicIndicatorHelper = ClassIndicatorAdapter(
                ContextCompat.getColor(this, R.color.black88),
                ContextCompat.getColor(this, R.color.black66), 18f, 16f
            )
            val commonNavigator = CommonNavigator(this)
            magicIndicatorHelper.setBoldSelected(true)
            // padding
            magicIndicatorHelper.indicatorPadding = DensityUtils.dpToPx(
                this,
                16f
            )
            magicIndicatorHelper.titleSize = 12
            // With two tabs adjust mode is on and the titles share the width; with three or more
            // it is off.
            commonNavigator.isAdjustMode = dataList.size < 3
            findViewById<MagicIndicator>(R.id.magic_indicator).navigator = commonNavigator

            commonNavigator.lineTopMargin = 4f

            commonNavigator.adapter = magicIndicatorHelper
            // Old titles are cleared first so a repeated addTab does not append to the previous
            // list.
            magicIndicatorHelper.clearData()
            magicIndicatorHelper.setTitles(dataList)
            magicIndicatorHelper.notifyDataSetChanged()


            val listFragment = ArrayList<MyConsultListFragment>(tabListDeal.size)

            for (item in tabListDeal) {
                val scheme = item.scheme
                // Tabs with an empty or literal "null" scheme were already dropped with their titles.
                if (scheme.isNullOrEmpty() || scheme == "null") {
                    continue
                }
                listFragment.add(MyConsultListFragment.newInstance("", scheme))
            }

            for (item in listFragment) {
                item.setCanRefresh(true)
                item.setCanLoadMore(true) // 上拉加载
                item.setCanRefresh(true)
                item.setOutNeedFooter(true)

            }


            val viewPager = findViewById<ViewPager>(R.id.view_pager)
            // getItemId below returns each fragment's hashCode, so the FragmentManager tags the
            // new fragments by new ids instead of reusing pages restored under the old adapter's
            // positions.
            viewPager.adapter = null
            viewPager.adapter = MyFragmentPagerAdapter(supportFragmentManager, listFragment)

            // The binding makes pager scrolls move the indicator; the click listener below covers
            // the other direction.
            ViewPagerHelper.bind(
                findViewById<MagicIndicator>(R.id.magic_indicator),
                viewPager
            )
            magicIndicatorHelper.setOnItemClickListener(object :
                ClassIndicatorAdapter.OnItemClickListener2 {


                override fun onItemClick(index: Int) {
                    viewPager.currentItem = index
                }
            })


            (findViewById<ViewPager>(R.id.view_pager).adapter)?.notifyDataSetChanged()
        } catch (e: Throwable) {
            // Any parse or view error is only logged, and the views keep whatever state was set
            // before the throw.
            Log.d("mylog", "解析我的咨询列表tab出错了 --- $e")
        }

    }


    /**
     * Runs on the main thread, so the reload may touch views; both a successful login and a logout
     * trigger it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(loginStateEvent: LoginStateEvent) {
        if (LoginStateEvent.isLoginSuccess(loginStateEvent.state)) {
            requestData(true)
        }
        if (loginStateEvent.state == LoginStateEvent.LOGOUT) {
            requestData(true)
        }
    }


    class MyFragmentPagerAdapter(
        private val fm: FragmentManager,
        val fragment: List<MyConsultListFragment>
    )
        : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int {
            return fragment.size
        }

        override fun getItem(position: Int): Fragment {
            return fragment[position]
        }

        override fun getItemId(position: Int): Long {
            return fragment[position].hashCode().toLong()
        }

    }

}
