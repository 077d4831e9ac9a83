/*
 * Builds a tabbed screen of consultant video lists from loaded cards. EXPAND cards are taken from
 * the raw data, and TAB cards from the filtered and grouped list. addTab parses a TAB card's JSON
 * into CourseTabBean entries and fills the MagicIndicator with every titled entry. It then creates
 * one ConsultantVideoListFragment for each entry that also has a usable scheme and links the
 * indicator and the ViewPager in both directions. Any error while parsing or building is caught
 * and logged, and no tabs are shown.
 */
package com.norvino.sopan.video.list

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.ixrorel.basic.log.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.R
import com.norvino.sopan.base.HealthTabCardNoTopActivity
import com.norvino.sopan.bean.CourseTabBean
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonHeadInfo
import app.home.adapter.ClassIndicatorAdapter
import app.util.JsonUtil
import com.zendemex.base.constant.card.CardType
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class VideoHomeActivity : HealthTabCardNoTopActivity(){
    private val mFragments = ArrayList<ConsultantVideoListFragment>()
    /**
     * The subclass keeps the generic List<CourseTabBean> type at runtime so it can be passed to
     * the JSON parser despite type erasure.
     */
    private class CourseTabListType : TypeToken<List<CourseTabBean>>()

    override fun onLoadDataSuccess(data: List<CommonCardBean<Any>>, headInfo: CommonHeadInfo?) {
        // EXPAND cards are read from the unprocessed data, whereas TAB cards are read only after
        // filterList and dealCardGroup.
        for (obj in data) {
            if (obj.cardType == CardType.EXPAND) {
                addExpandWidget(obj)
            }
        }
        for (obj in dealCardGroup(filterList(data))) {
            if (obj.cardType == CardType.TAB) {
                addTab(obj)
            }
        }
    }

    /**添加Tab卡片*/
    private fun addTab(data: CommonCardBean<Any>) {
        try {
            val courseTabListType = CourseTabListType()
            val tabList = JsonUtil.fromJson<MutableList<CourseTabBean>>(
                data.item,
                courseTabListType.type
            )
            // A missing or empty tab array leaves the pager and indicator untouched.
            if (tabList == null || tabList.isEmpty()) {
                return
            }
            val tempList = ArrayList<CourseTabBean>()
            // Keeps only tabs with a non-empty title; for example, [A, "", null, B] gives two
            // tabs, A and B.
            val tabIterator: Iterator<*> = tabList.iterator()
            while (tabIterator.hasNext()) {
                val res = tabIterator.next() as CourseTabBean
                if (!res.title.isNullOrEmpty()) {
                    tempList.add(res)
                }
            }
            if (tempList.isEmpty()) {
                return
            }
            val titleList = ArrayList<String>(tempList.size)
            for (tab in tempList) {
                titleList.add(tab.title!!)
            }
            val selectColor = ContextCompat.getColor(this, R.color.black88)
            val unSelectedColor = ContextCompat.getColor(this, R.color.black66)
            val adapter = ClassIndicatorAdapter(selectColor, unSelectedColor, 18f, 16f)
            val commonNavigator = CommonNavigator(this)
            adapter.isShowIndicator = true
            adapter.lineWidth = 36
            adapter.lineHeight = 12
            // With fewer than three titles the navigator fits them to the width, for example two
            // tabs sharing the bar; with three or more it does not.
            commonNavigator.isAdjustMode = titleList.size < 3
            findViewById<MagicIndicator>(R.id.magic_indicator).navigator = commonNavigator
            commonNavigator.setLineTopMargin(4.0f)
            commonNavigator.adapter = adapter
            adapter.clearData()
            adapter.setTitles(titleList)
            adapter.notifyDataSetChanged()
            // Cleared so that a second TAB card replaces the earlier fragments instead of adding
            // to them.
            mFragments.clear()
            val schemeIterator: Iterator<*> = tempList.iterator()
            while (schemeIterator.hasNext()) {
                val res = schemeIterator.next() as CourseTabBean
                // A scheme counts as usable only if it is non-null, non-empty and not the literal
                // text "null"; it becomes the fragment's originUrl, and the path is left empty.
                if (res.scheme != null && res.scheme!!.isNotEmpty() && res.scheme != "null") {
                    mFragments.add(
                        ConsultantVideoListFragment.newInstance(
                            "",
                            res.scheme!!
                        )
                    )
                }
            }
            // Each page is configured the same way, with refresh, load-more and the loading
            // animation all enabled.
            for (fragment in mFragments) {
                fragment.setCanRefresh(true)
                fragment.setCanLoadMore(true)
                fragment.setOutEnableLoadingAnim(true)
                fragment.setDefinePositionLoadingAnim(true)
            }
            // The old adapter is detached before the new one built from mFragments is attached.
            findViewById<ViewPager>(R.id.view_pager).adapter = null
            findViewById<ViewPager>(R.id.view_pager).adapter = MyFragmentPagerAdapter(
                supportFragmentManager,
                mFragments
            )
            // bind makes the indicator follow the pager's page changes, and the click listener
            // below moves the pager when a title is tapped.
            ViewPagerHelper.bind(
                findViewById(R.id.magic_indicator),
                findViewById(R.id.view_pager)
            )
            adapter.setOnItemClickListener(object : ClassIndicatorAdapter.OnItemClickListener2 {
                override fun onItemClick(index: Int) {
                    findViewById<ViewPager>(R.id.view_pager).currentItem = index
                }
            })
            findViewById<ViewPager>(R.id.view_pager).adapter?.notifyDataSetChanged()
        } catch (e: Throwable) {
            Log.d("mylog", "解析咨询师视频列表tab出错了 --- " + e.toString())
        }
    }
}
