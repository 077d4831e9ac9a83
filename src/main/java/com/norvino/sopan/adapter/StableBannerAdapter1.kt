/*
 * Shows pages of MoodImageAndContentBean, each as an inner grid RecyclerView with num columns
 * driven by a new StableListAdapter1. getSelect gathers the chosen image indexes by reading the
 * select flag of every bean across all pages.
 */
package com.norvino.sopan.adapter

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norvino.sopan.R
import com.norvino.sopan.bean.MoodImageAndContentBean
import com.norvino.sopan.widget.VerticalDecoration
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder

class StableBannerAdapter1(val mContext: Context, private val num: Int) :
    BaseRecycleAdapter<List<MoodImageAndContentBean>>(mContext, true) {

    /**
     * 获取选择的下标
     */
    fun getSelect(): IntArray {
        // Indexes come out page by page, in order within each page. For example, pages [[a, b],
        // [c]] with b and c selected and imgIndex 4 and 7 give [4, 7]. No selection gives an empty
        // array, and repeated imgIndex values are all kept.
        val list = ArrayList<Int>()
        for (item in items) {
            for (item1 in item) {
                if (item1.select) {
                    list.add(item1.imgIndex)
                }
            }

        }
        return list.toIntArray()
    }

    override fun convert(
        viewHolder: BaseRecycleViewHolder,
        bean: List<MoodImageAndContentBean>,
        position: Int
    ) {

        val recyclerView = viewHolder.getView<RecyclerView>(R.id.rl_list)
        val stableListAdapter: StableListAdapter1 = StableListAdapter1(mContext)
        // Each bind replaces the layout manager and adapter, so a recycled row shows only the page
        // it is currently bound to.
        recyclerView!!.layoutManager = GridLayoutManager(mContext, num)
        // The decoration is added only on the first bind of this RecyclerView.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(VerticalDecoration(10))
        }
        recyclerView.adapter = stableListAdapter
        stableListAdapter.setData(bean)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_stable_banner
    }
}
