/*
 * Shows the user's consult or listen orders in pages, one per order-status tab. The integer passed
 * to launch decides which kind. onInitData reads that type, and onInitView uses it to pick the tab
 * titles and the screen title. initView then builds a pager whose fragments receive the type and a
 * status filter, and links a tab indicator to the pager in both directions. tabs has to be
 * assigned before initView reads it.
 */
package com.norvino.sopan.ui.me.consultorpour

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.norvino.sopan.R
import app.home.adapter.ClassIndicatorAdapter
import com.zendemex.base.BaseActivity
import com.zendemex.base.widgets.TopNavigationWidgets
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class MyConsultOrListenListActivity : BaseActivity() {

    companion object {

        /**
         * Pass CONSULT_TYPE or LISTEN_TYPE, because any other value makes onInitData return false.
         */
        fun launch(context: Activity, type: Int) {
            val intent = Intent(context, MyConsultOrListenListActivity::class.java)
            intent.putExtra("start", type)
            context.startActivity(intent)
        }

        const val CONSULT_TYPE = 1
        const val LISTEN_TYPE = 2
    }

    private val indicatorAdapter by lazy { ClassIndicatorAdapter() }
    lateinit var tabs: MutableList<String>
    private var start = 0

    override fun initLayout(): Int {
        return R.layout.activity_consult_list_layout
    }

    override fun onInitData(): Boolean {
        // A missing extra gives 0, which fails the check below.
        start = intent.getIntExtra("start", 0)
        return start == CONSULT_TYPE || start == LISTEN_TYPE
    }

    override fun onInitView() {
        super.onInitView()
        // For any other start value tabs stays unassigned, so reading it later would throw
        // UninitializedPropertyAccessException.
        when (start) {
            CONSULT_TYPE -> {
                tabs = mutableListOf("全部", "待支付", "待咨询", "待评价", "已完成")
                findViewById<TopNavigationWidgets>(R.id.topNavigat).setTitle("我的咨询")
            }
            LISTEN_TYPE -> {
                tabs = mutableListOf("全部", "待支付", "待倾诉", "待评价", "已完成")
                findViewById<TopNavigationWidgets>(R.id.topNavigat).setTitle("我的倾诉")
            }
        }
    }

    override fun onRequestData() {

    }

    override fun initView() {
        findViewById<ViewPager>(R.id.viewPage).apply {
            // With five tabs, a limit of 5 keeps every page's fragment alive once it has been
            // created.
            offscreenPageLimit = 5
            // 全部 lists every order; the other tabs their order status, 0 to 3.
            adapter = object : FragmentPagerAdapter(supportFragmentManager) {
                // For example, position 3 (待评价) yields status "2" and position 0 yields an empty
                // status.
                override fun getItem(position: Int): Fragment =
                    ConsultOrListenListFragment(start, if (position == 0) "" else (position - 1).toString())

                override fun getCount() = tabs.size
            }
        }
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = indicatorAdapter
        indicatorAdapter.textSize = 8
        indicatorAdapter.leftPadding = 14; indicatorAdapter.rightPadding = 14
        findViewById<MagicIndicator>(R.id.magic_indicator).navigator = commonNavigator
        // This makes scrolling the pager move the indicator, and the click listener below handles
        // the other direction.
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.magic_indicator),
                findViewById<ViewPager>(R.id.viewPage)
        )

        indicatorAdapter.clearData()
        // The titles are added after the navigator is attached, so the notify call redraws the
        // indicator with them.
        indicatorAdapter.addData(tabs as MutableList<String?>?)
        indicatorAdapter.notifyDataSetChanged()
        indicatorAdapter.setOnItemClickListener(object : ClassIndicatorAdapter.OnItemClickListener2 {
            override fun onItemClick(index: Int) {
                findViewById<ViewPager>(R.id.viewPage).currentItem = index
            }
        })

    }
}
