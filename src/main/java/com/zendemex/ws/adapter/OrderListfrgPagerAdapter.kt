package com.zendemex.ws.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.ixrorel.basic.cache.UserDefaults
import com.zendemex.ws.ui.order.OrderListFragment

/**
 * The order pages of OrderFragment, one per status tab, in the tabs' order: role 1 has
 * "待完善" and "待咨询", the other roles "待倾听".
 */
class OrderListfrgPagerAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    val fragList: List<OrderListFragment> =
        (if (UserDefaults.getInstance().getValue("roletype", 0) == 1) listOf("-1", "5", "1", "2", "3")
        else listOf("-1", "1", "2", "3")).map { OrderListFragment.newInstance(it) }

    override fun getCount(): Int = fragList.size

    override fun getItem(position: Int): Fragment = fragList[position]
}
