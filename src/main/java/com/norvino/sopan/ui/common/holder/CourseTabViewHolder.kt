/*
 * Turns a list card into a tab strip over paged course-list fragments, plus a clickable count row.
 * bindData parses the item JSON, keeps only tabs that have a title, and hides the item when none
 * remain. Titles feed the indicator, each tab's scheme becomes a CourseListFragment page, and the
 * indicator and pager are bound to each other in both directions. Paging is wired only when the
 * context is a FragmentActivity, and mSelectTab carries the selected page across binds.
 */
package com.norvino.sopan.ui.common.holder

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.ixrorel.basic.log.Log
import com.google.gson.Gson
import com.norvino.sopan.R
import com.norvino.sopan.bean.CourseTabBean
import com.norvino.sopan.ui.course.CourseListFragment
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.dao.CurrentData

import app.home.adapter.ClassIndicatorAdapter
import app.util.ClickProxy
import app.util.JsonUtil
import app.util.SchemeRouter
import app.common.Logger
import app.common.PageTargets
import app.navigation.NavigationBuilder
import net.lucode.hackware.magicindicator.ViewPagerHelper

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class CourseTabViewHolder(
    itemView: View,
    val context: Context
) : IRecycleViewHolder(itemView, context) {

    private val tabView: MagicIndicator = itemView.findViewById(R.id.tab_view)
    private val pagerView: ViewPager = itemView.findViewById(R.id.pager_view)
    private val numWrapperView: LinearLayout = itemView.findViewById(R.id.nums_wrapper_view)
    private val studyNumView: AppCompatTextView = itemView.findViewById(R.id.study_nums_view)
    /**
     * Last selected page; -1 means none, so a first bind keeps the pager's default page.
     */
    private var mSelectTab: Int = -1

    override fun bindData(cardBean: CommonCardBean<Any>, pos: Int) {
        try {
            Log.d("mylog", "cardBean is ${Gson().toJson(cardBean)}")
            // Gson 解析用的列表类型
            val type = CourseTabListType().type
            // Parses the card's raw item with the list type; a null or empty result hides the item
            // below.
            val content: List<CourseTabBean>? = JsonUtil.fromJson(cardBean.item, type)
            val resultData = content
            if (resultData.isNullOrEmpty()) {
                itemView.visibility = View.GONE
                return
            }

            // 只保留有标题的 tab
            val tabData = ArrayList<CourseTabBean>()
            resultData.forEach {
                if (!it.title.isNullOrEmpty()) {
                    tabData.add(it)
                }
            }
            if (tabData.isEmpty()) {
                itemView.visibility = View.GONE
                return
            }
            // Reset here because a recycled view may have been hidden by an earlier bind.
            itemView.visibility = View.VISIBLE
            Log.d("mylog", "resultData is ${Gson().toJson(tabData)}")

            // 创建 tab adapter
            var textColor = ContextCompat.getColor(context, R.color.black88)
            var tab2TextColor = ContextCompat.getColor(context, R.color.black66)
            val indicatorAdapter = ClassIndicatorAdapter(textColor, tab2TextColor, 18F, 16F)
            val commonNavigator = CommonNavigator(context)
            commonNavigator.adapter = indicatorAdapter
            indicatorAdapter.leftPadding = 36
            indicatorAdapter.rightPadding = 12
            // Tabs keep their own widths and scroll, rather than splitting the width equally.
            commonNavigator.isAdjustMode = false
            tabView.navigator = commonNavigator
            val tabList = ArrayList<String>(tabData.size)
            tabData.forEach {
                // The filter above guarantees that title is non-null and non-empty here.
                tabList.add(it.title!!)
            }
            // Clearing first stops titles from an earlier bind from piling up.
            indicatorAdapter.clearData()
            indicatorAdapter.addData(tabList)
            indicatorAdapter.notifyDataSetChanged()
            // 创建 item 的 fragment
            val viewPagerArray = ArrayList<Fragment>(tabData.size)
            tabData.forEach {
                // A titled tab with a null scheme throws here, and the bind ends in the catch
                // below.
                val scheme = it.scheme!!
                viewPagerArray.add(CourseListFragment.newInstance("/cms/album/getList", scheme))
            }
            if (context is FragmentActivity) {
                Log.d("mylog", "是FragmentActivity")
                val fragmentManager = (context as FragmentActivity).supportFragmentManager
                // Only the visible page fragment is moved to the resumed state.
                pagerView.adapter = object : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                    override fun getItem(position: Int): Fragment {
                        return viewPagerArray[position]
                    }

                    override fun getCount(): Int {
                        return tabList.size
                    }

                    override fun getItemId(position: Int): Long {
                        // Packs the holder position into the high 32 bits so that pages of
                        // different holders sharing one fragment manager get distinct ids; for pos
                        // 2 and page 1, the id is (2 shl 32) + 1 = 8589934593.
                        return (pos.toLong() shl 32) + position
                    }
                }
                // 将指示器与 ViewPager 绑定
                ViewPagerHelper.bind(tabView, pagerView)
                pagerView.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                    override fun onPageSelected(position: Int) {
                        // Remembered so the next bind can reopen this page.
                        mSelectTab = position
                    }
                })
                indicatorAdapter.setOnItemClickListener(object : ClassIndicatorAdapter.OnItemClickListener2 {
                    override fun onItemClick(position: Int) {
                        pagerView.setCurrentItem(position)
                    }
                })
                pagerView.adapter?.notifyDataSetChanged()
            } else {
                Logger.e("mylog", "不是FragmentActivity")
            }
            // Restores the remembered page without animation.
            if (mSelectTab != -1) {
                pagerView.setCurrentItem(mSelectTab, false)
            }

            val albumNum = cardBean.albumNum
            studyNumView.text = albumNum.toString()
            numWrapperView.setOnClickListener(ClickProxy(View.OnClickListener {
                // Login is checked at tap time, so logging in later changes what a tap does.
                val isLogin = CurrentData.getInstance().isLogin()
                if (isLogin) {
                    val scheme = cardBean.scheme
                    // Skips both missing schemes and the literal text null.
                    if (!scheme.isNullOrEmpty() && scheme != "null") {
                        SchemeRouter.getInstance().openScheme(context, scheme)
                    }
                } else {
                    // Logged-out users are sent to the login page, with the list type passed as
                    // the type parameter.
                    NavigationBuilder.create()
                        .withParam("type", type)
                        .navigate(PageTargets.LOGIN, false, context)
                }
            }))
        } catch (e: Exception) {
            // Any exception ends the bind and is only logged; views that were already changed keep
            // their new state.
            Logger.e("mylog", "course tab 解析失败 $e")
        }
    }

}
