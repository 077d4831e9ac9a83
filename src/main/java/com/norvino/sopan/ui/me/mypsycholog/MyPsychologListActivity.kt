/*
 * Shows the user's psychological tests in three tabs (reports, tests in progress, awaiting
 * payment), with a tab indicator over a pager. Each onResume rebuilds the indicator and then calls
 * getBannerData. That method fetches banner data and, only when the fetch succeeds, installs a
 * fresh pager adapter whose fragments all share the banner. The fetch runs again after a
 * successful return for REQUEST_CODE or on a matching EventBus event. The selected tab is restored
 * from the "position" value in UserDefaults, which defaults to 0.
 */
package com.norvino.sopan.ui.me.mypsycholog

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ixrorel.basic.cache.UserDefaults
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.norvino.sopan.R
import app.home.adapter.ClassIndicatorAdapter
import com.norvino.sopan.bean.EventBusBean
import com.norvino.sopan.bean.PsyTestBean
import app.task.PsyBannerTask
import com.zendemex.base.BaseActivity
import com.zendemex.base.constant.AppConstants
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyPsychologListActivity : BaseActivity() {
    companion object {
        const val REQUEST_CODE = 1013
    }

    private val indicatorAdapter by lazy { ClassIndicatorAdapter() }
    private val tabs = mutableListOf("测试报告", "进行中的测试", "待支付")
    override fun initLayout(): Int {
        return R.layout.activity_evaluationg_list_layout
    }

    override fun initView() {

    }

    override fun onRequestData() {

    }

    private fun getBannerData() {
        // The indicator shows the stored tab at once, before the request returns and fills the
        // pager.
        val position = UserDefaults.getInstance().getValue("position", 0)
        findViewById<MagicIndicator>(R.id.magic_indicator).onPageSelected(position)
        indicatorAdapter.notifyDataSetChanged()
        val myPsychologListTask = PsyBannerTask()
        myPsychologListTask.addParams("type", "1")
        // The request is added to disposables. A failure changes nothing, so the pager keeps its
        // previous adapter, or has none on the first load.
        disposables.add(HttpTool.start(myPsychologListTask,
                object : Response<PsyTestBean?> {
                    override fun onSuccess(b: PsyTestBean?) {
                        findViewById<ViewPager>(R.id.viewpage).apply {
                            // Every successful fetch creates a new adapter, so each refresh
                            // rebuilds the pages with the latest banner.
                            adapter = object : FragmentPagerAdapter(supportFragmentManager) {
                                override fun getItem(position: Int): Fragment {
                                    // Tab positions map to list types that are not in order: 0
                                    // gives "2", 1 gives "1" and 2 gives "3".
                                    return MyPsychologListFragment(when (position) {
                                        0 -> 2
                                        1 -> //进行中的测试
                                            1
                                        2 -> 3
                                        else -> 2
                                    }.toString(),
                                            b?.myScaleBanner
                                    )
                                }

                                override fun getCount(): Int {
                                    return tabs.size
                                }
                            }
                        }
                        // The value is read again here because the pager can only move to the
                        // saved tab once it has an adapter.
                        val currentPosition = UserDefaults.getInstance().getValue("position", 0)
                        findViewById<ViewPager>(R.id.viewpage).currentItem = currentPosition
                    }

                    override fun onFailure(code: Int, msg: String?) {

                    }
                }
        ))
    }

    private fun initViewPage() {
        findViewById<ViewPager>(R.id.viewpage).apply {
            offscreenPageLimit = 3
        }
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = indicatorAdapter
        indicatorAdapter.textSize = 12
        // Adjust mode spreads the three tabs across the indicator's width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true)
        findViewById<MagicIndicator>(R.id.magic_indicator).navigator = commonNavigator
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.magic_indicator),
                findViewById<ViewPager>(R.id.viewpage)
        )


        // Clearing first stops repeated onResume calls from adding the tab titles a second time.
        indicatorAdapter.clearData()
        indicatorAdapter.addData(tabs as MutableList<String?>?)
        indicatorAdapter.setOnItemClickListener(object : ClassIndicatorAdapter.OnItemClickListener2 {
            override fun onItemClick(index: Int) {
                findViewById<ViewPager>(R.id.viewpage).setCurrentItem(index)
            }
        })
        getBannerData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from a screen started with REQUEST_CODE refreshes the data.
        if (resultCode == Activity.RESULT_OK &&
                requestCode == REQUEST_CODE) {
            getBannerData()
        }
    }

    override fun onResume() {
        super.onResume()
        // Because the whole setup runs on every resume, the navigator is rebuilt and the data
        // refetched each time the screen comes back to the foreground.
        initViewPage()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSuccess(eventBusBean: EventBusBean) {
        // Both the numeric type and the payload must match, with the payload compared by equals.
        // Other events are ignored.
        if (eventBusBean.type == 10010 && eventBusBean.`object` == AppConstants.REFRESH_PSY_TEST_LIST) {
            getBannerData()
        }
    }
}
