/*
 * Shows each item, a page of NavBean, as an inner grid RecyclerView with num columns, filled by a
 * StableListAdapter built fresh on every bind. mType is passed to each inner adapter, and the
 * constructor it uses depends on whether the context is MainActivity.
 */
package com.norvino.sopan.adapter

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norvino.sopan.R
import com.norvino.sopan.bean.NavBean
import com.norvino.sopan.ui.MainActivity
import com.norvino.sopan.widget.RecyclerGridDecoration
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder

class StableBannerAdapter(
    val mContext: Context,
    private val num: Int,
    private var mType: String
) :
    BaseRecycleAdapter<List<NavBean>>(mContext, true) {
    // number of inner grids that have had the decoration added
    var count = 0
    override fun convert(viewHolder: BaseRecycleViewHolder, bean: List<NavBean>, position: Int) {
        // With a single item the bottom view is not touched here, so it keeps whatever visibility
        // the layout or an earlier bind gave it.
        if (itemCount > 1) {
            viewHolder.setVisible(R.id.view_bottom, true)
        }
        val recyclerView = viewHolder.getView<RecyclerView>(R.id.rl_list)
        var stableListAdapter: StableListAdapter
        // Inside MainActivity the inner adapter gets the extra argument 1; elsewhere the
        // two-argument constructor is used.
        stableListAdapter = if (mContext is MainActivity) {
            StableListAdapter(mContext, 1, mType)
        } else {
            StableListAdapter(mContext, mType)
        }
        // The layout manager and adapter are replaced on every bind, so nothing from the previous
        // bind's inner adapter carries over to the new page.
        recyclerView!!.layoutManager = GridLayoutManager(mContext, num)
        // Each inner grid gets the decoration once; rebinds of the same view add no more.
        if (recyclerView.itemDecorationCount == 0) {
            count++
            recyclerView.addItemDecoration(
                RecyclerGridDecoration(
                    mContext,
                    15f,
                    10f,
                    R.color.tou_white
                )
            )
        }

        recyclerView.adapter = stableListAdapter
        stableListAdapter.setData(bean)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_stable_banner
    }
}
