/*
 * Shows orders as an indicator row over a ViewPager, with a month filter and a count of valid
 * orders fetched from the server. initView connects the indicator, the pager and the page adapter,
 * and onSetListener adds tab clicks, page-change handling and the date button. onRequestData
 * rebuilds the tab titles by user role and requests the count without a date filter. The date
 * dialog either sends a "year-month" filter to the current page and recounts for that month, or
 * resets every page and recounts across all dates. The time row rl_time is visible only on the
 * first tab.
 */
package com.zendemex.ws.ui.order

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.ixrorel.basic.cache.UserDefaults
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.R
import app.home.adapter.ClassIndicatorAdapter
import com.norvino.sopan.bean.EventBusBean
import com.norvino.sopan.bean.UniversityCategoryBean
import com.zendemex.base.BaseFragment
import com.zendemex.base.bean.SimpleDataBean
import com.zendemex.base.dialog.UIDatePickerDialog
import com.zendemex.base.task.CmsAlbumTask
import app.common.StringUtils
import com.zendemex.ws.adapter.OrderListfrgPagerAdapter
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import kotlinx.android.synthetic.main.dr_fragment_order.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *订单列表界面
 */
class OrderFragment : BaseFragment() {
    //分类指示器适配器
    private val indicatorAdapter by lazy {
        ClassIndicatorAdapter()
    }
    /**
     * Built lazily on the child fragment manager; its fragList is what the date dialog refreshes.
     */
    private val mAdapter by lazy {
        OrderListfrgPagerAdapter(childFragmentManager)
    }

    /**
     * 展示列表
     */
    override fun onRequestData(initial: Boolean) {
        val data = ArrayList<UniversityCategoryBean>()

        data.add(UniversityCategoryBean("全部", "-1"))
        // Role 1 gets five tabs (全部, 待完善, 待咨询, 待评价, 已完成); any other role, including the default 0
        // when unset, gets four, with 待倾听 second. Only the names are used, as indicator titles.
        if (UserDefaults.getInstance().getValue("roletype", 0) == 1) {
            data.add(UniversityCategoryBean("待完善", "5"))
            data.add(UniversityCategoryBean("待咨询", "1"))
        } else {
            data.add(UniversityCategoryBean("待倾听", "1"))
        }
        data.add(UniversityCategoryBean("待评价", "2"))
        data.add(UniversityCategoryBean("已完成", "3"))

        mAdapter.notifyDataSetChanged()
        val tabs = mutableListOf<String>()
        for (item in data) {
            tabs.add(item.name)
        }
        indicatorAdapter.clearData()
        indicatorAdapter.addData(tabs)
        indicatorAdapter.notifyDataSetChanged()
        // An empty time adds no filter, so the count covers all dates.
        getValidOrderCount("")
    }

    override fun onSetListener(v: View) {
        indicatorAdapter.setOnItemClickListener(object : ClassIndicatorAdapter.OnItemClickListener2 {
            override fun onItemClick(position: Int) {
                mViewPager.currentItem = position
            }
        })

        // Keeps up to five neighbouring pages alive instead of recreating them.
        mViewPager.offscreenPageLimit = 5//预设fragment 5个
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // ViewPager does not call onPageSelected for the page shown at start, so the first
            // settled scroll callback with zero offset calls it once for page 0, setting rl_time;
            // isFirst then stops it from repeating.
            var isFirst = true

            override fun onPageScrolled(position: Int,
                                        positionOffset: Float,
                                        positionOffsetPixels: Int
            ) {
                if (isFirst && positionOffset == 0f && positionOffsetPixels == 0) {
                    onPageSelected(0)
                    isFirst = false
                }
            }

            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    rl_time.visibility = View.VISIBLE
                } else {
                    rl_time.visibility = View.GONE
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })

        //日期选择
        tv_time.setOnClickListener {
            changeBirthday()
        }

    }

    /**
     * 刷新订单列表
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSuccess(eventBusBean: EventBusBean) {
        if (eventBusBean.type == 10017) {//订单列表自动刷新
            onRequestData(true)
        }
    }

    /**
     * 选择日期
     */
    private fun changeBirthday() {
        // The current year is the top of the picker's range starting at 2020; month 10 and day 1
        // are preselected, with the day column hidden.
        val currYear = Calendar.getInstance(Locale.CHINA)[Calendar.YEAR]
        UIDatePickerDialog.Builder(mContext)
            .setTitle("选择月份")
            .setYearRange(2020, currYear)
            .setSelectedDate(currYear, 10, 1)
            .setShowYear(true)
            .setShowDay(false)
            .setShowMonth(true)
            .setShowCancel(true).setCancelText("重置")
            .setOnCancelListener(object : UIDatePickerDialog.OnCancelListener {
                override fun onCancel() {
                    // Reset clears the month filter on every page, not only on the visible one.
                    mAdapter.fragList.forEach {
                        //重置所有日期
                        it.refreshFrg("")
                    }
                    //选择所有日期的有效单
                    getValidOrderCount("")
                }
            }).setOnConfirmListener(object : UIDatePickerDialog.OnConfirmListener {
                override fun onConfirm(dialog: UIDatePickerDialog,
                                       year: Int,
                                       month: Int,
                                       dayOfMonth: Int
                ) {
                    // Only the visible page gets the filter, and the month is not zero-padded, so
                    // month 5 is sent as "<year>-5".
                    mAdapter.fragList[mViewPager.currentItem].refreshFrg("$year-$month")
                    //选择当前日期的有效单
                    getValidOrderCount("$year-$month")
                    dialog.dismiss()
                }
            }).build().show()
    }

    /**
     * 获取有效单数目
     */
    private fun getValidOrderCount(time: String) {
        // The type token makes the response parse into SimpleDataBean.
        val task = CmsAlbumTask<SimpleDataBean>(
                "/zendemex/doctor/getDoctorValidOrder",
                object : TypeToken<SimpleDataBean>() {}.type
        )
        // The time parameter is sent only when it is non-empty, which is how an empty string means
        // all dates.
        if (StringUtils.isNotEmpty(time)) {
            task.addParams("time", time)
        }
        // The request is added to disposables so it is tracked along with the fragment's other
        // requests.
        disposables.add(HttpTool.start(task,
                object : Response<SimpleDataBean> {
                    override fun onSuccess(data: SimpleDataBean) {
                        // On success the label shows validOrderTotal; on failure nothing changes,
                        // so the previous count stays on screen.
                        tv_order_count.text = "有效订单:${data.validOrderTotal}单"
                    }

                    override fun onFailure(code: Int, msg: String?) {

                    }
                }
        ))
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun initLayout(): Int {
        return R.layout.dr_fragment_order
    }

    override fun initView(v: View) {
        // Registering lets onSuccess receive the refresh events.
        EventBus.getDefault().register(this)
        val commonNavigator = CommonNavigator(mContext)
        commonNavigator.adapter = indicatorAdapter
        mIndicator.navigator = commonNavigator
        mViewPager.adapter = mAdapter
        // Bound after the adapter is set, so that tab taps and page swipes stay in sync.
        ViewPagerHelper.bind(mIndicator, mViewPager)

        indicatorAdapter.paddingHorizontal = 28
        indicatorAdapter.paddingVertical = 8


    }
}
