/*
 * Shows new orders as a row of indicator tabs over a ViewPager, with one NewOrderListFragment per
 * order status. initView builds the tab titles and the page fragments once and wires up the
 * navigator. initFragment then refreshes the indicator titles, binds the indicator to the pager
 * and installs a fresh page adapter. That refresh runs through onRequestData whenever the fragment
 * is shown again or a matching EventBus event arrives, so initView must fill tabs and mFragments
 * before it runs.
 */
package com.zendemex.ws.ui.order

import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.norvino.sopan.R
import app.home.adapter.ClassIndicatorAdapter
import com.norvino.sopan.bean.EventBusBean
import com.zendemex.base.BaseFragment
import com.zendemex.ws.bean.OrderBean
import kotlinx.android.synthetic.main.dr_fragment_new_order.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

// 新订单页
class NewOrderFragment : BaseFragment(){

    private val indicatorAdapter by lazy {
        ClassIndicatorAdapter()
    }
    /**
     * Filled once in initView, in the same order as tabs, so page i shows the list for tabs[i];
     * the page adapter reads this list directly.
     */
    val mFragments = ArrayList<NewOrderListFragment>() //tab对应的fragment
    val tabs = ArrayList<String>() // 指示器标题
    /**
     * Compared by identity, so repeated refreshes bind the indicator only once per pager instance,
     * and a recreated pager view gets bound again.
     */
    private var boundPager: View? = null // 已绑定指示器的ViewPager


    /**
     * 展示列表
     */
    private fun initFragment() {

        indicatorAdapter.clearData()
        indicatorAdapter.addData(tabs)
        indicatorAdapter.notifyDataSetChanged()

        if (boundPager !== mViewPager) {
            ViewPagerHelper.bind(mIndicator, mViewPager)
            boundPager = mViewPager
        }

        // A new adapter object is set on every refresh, but it reuses the same fragment instances
        // held in mFragments.
        mViewPager.adapter = NewOrderFragmentPageAdapter(childFragmentManager, mFragments)

    }

    class NewOrderFragmentPageAdapter(fm: FragmentManager,
                                      val fragment: List<NewOrderListFragment>) : FragmentPagerAdapter(fm, 1) {
        override fun getCount(): Int {
            return fragment.size
        }

        override fun getItem(position: Int): NewOrderListFragment {
            return fragment[position]
        }
    }

    override fun initLayout(): Int {
        return R.layout.dr_fragment_new_order
    }

    override fun initView(v: View) {
        EventBus.getDefault().register(this)

        val data = ArrayList<OrderBean>()
        data.add(OrderBean("全部", STATUS_ALL)) // -1 特殊条件，全部订单状态
        data.add(OrderBean("待确认", STATUS_PENDING_CONFIRM)) // 8 待确认 10 已拒绝
        data.add(OrderBean("进行中", STATUS_IN_PROGRESS))
        data.add(OrderBean("已完成", STATUS_COMPLETED))
        data.add(OrderBean("退款", STATUS_REFUNDING))
        data.add(OrderBean("已拒绝", STATUS_REJECTED))

        // Each status entry becomes both a tab title and a list page, so the six entries give six
        // tabs in this order.
        for (item in data) {
            tabs.add(item.title)
            mFragments.add(NewOrderListFragment(item.orderStatus))
        }

        // Set to the six pages, so no page is destroyed while swiping between tabs.
        mViewPager.offscreenPageLimit = 6//缓存页面
        val commonNavigator = CommonNavigator(mActivity)//初始化指示器
        commonNavigator.adapter = indicatorAdapter
        indicatorAdapter.paddingHorizontal = 24
        indicatorAdapter.paddingVertical = 12
        mIndicator.navigator = commonNavigator
        //点击分类
        indicatorAdapter.setOnItemClickListener(object : ClassIndicatorAdapter.OnItemClickListener2 {
            override fun onItemClick(position: Int) {
                mViewPager.currentItem = position
            }
        })
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reloads only when the fragment becomes visible, not when it is hidden.
        if (!hidden){
            onRequestData(true)
        }
    }
    override fun onRequestData(initial: Boolean) {
        initFragment()
    }

    /**
     * 刷新订单列表
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSuccess(eventBusBean: EventBusBean) {
        // Either event type triggers the same full refresh as becoming visible.
        if (eventBusBean.type == 10017
                || eventBusBean.type == 10025) {//订单列表自动刷新
            onRequestData(true)
        }
    }


    companion object {
        /**
         * 全部状态
         * */
        const val STATUS_ALL = "-1"

        /**
         * 待确认状态标识
         * */
        const val STATUS_PENDING_CONFIRM = "8"

        /**
         * 进行中状态标识
         * */
        const val STATUS_IN_PROGRESS = "1"

        /**
         * 已完成状态标识
         * */
        const val STATUS_COMPLETED = "3"

        /**
         * 退款状态标识
         * */
        const val STATUS_REFUNDING = "4"

        /**
         * 已拒绝状态标识
         * */
        const val STATUS_REJECTED = "10"
    }



}
