package com.norvino.sopan.adapter.search

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/** The result pages of the search screen, one per tab, in the order they are added. */
class FindSearchFragmentAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    private val fragments = ArrayList<Fragment>()

    fun addFragment(fragment: Fragment) {
        fragments.add(fragment)
    }

    fun getFragments(): List<Fragment> = fragments

    override fun getItemCount() = fragments.size

    override fun createFragment(position: Int) = fragments[position]
}
