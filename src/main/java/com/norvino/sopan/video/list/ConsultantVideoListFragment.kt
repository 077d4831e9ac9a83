/*
 * Shows consultant video cards in a two-column staggered grid and opens a full-screen player when
 * one is tapped. Each load filters and groups the incoming cards, then keeps the raw beans in
 * mOriginData and the built items in dataList. A refresh rebuilds both lists, while a later page
 * replaces dataList with only the new cards and appends to mOriginData. toVideoDetail sends the
 * player all of mOriginData as JSON together with the tapped position.
 */
package com.norvino.sopan.video.list

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.gson.Gson
import com.norvino.sopan.R
import com.norvino.sopan.base.HealthCardFragment
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonHeadInfo
import app.main.common.card.item.ItemClickable
import app.util.CardItemFactory
import g.r.a.ui.ScreenUtils2

class ConsultantVideoListFragment : HealthCardFragment() {
    /**
     * Raw beans in load order, kept across pages; this list, not dataList, is what the player
     * receives.
     */
    private val mOriginData = ArrayList<CommonCardBean<Any>>()

    override fun createView(v: View) {
        super.createView(v)
        initRecyclerView()
    }

    override fun onLoadDataSuccess(data: List<CommonCardBean<Any>>, headInfo: CommonHeadInfo?,
                                   refreshList: Boolean) {
        // Both branches start from the same filtered and grouped beans, so the raw list and the
        // built cards line up one to one.
        val ins = dealCardGroup(filterList(data))
        // On a refresh both lists are rebuilt from empty, so positions start again at zero in
        // mOriginData.
        if (refreshList) {
            if (activity is VideoListActivity) {
                (activity as VideoListActivity).setTopTitle(headInfo?.titleTop)
            }
            dataList.clear()
            mOriginData.clear()
            mOriginData.addAll(ins)
            dataList.addAll(CardItemFactory.createCards(ins, "咨询师视频列表"))
            // Only items that implement ItemClickable get a listener, so other card types do
            // nothing when tapped.
            dataList.forEach {
                if (it is ItemClickable<*>) {
                    it.setOnItemClickListener {
                        toVideoDetail(it)
                    }
                }
            }
            adapter.refresh(dataList, true, true)
        } else {
            val newData = CardItemFactory.createCards(ins, "咨询师视频列表")
            newData.forEach {
                if (it is ItemClickable<*>) {
                    it.setOnItemClickListener {
                        toVideoDetail(it)
                    }
                }
            }
            // dataList now holds just this page, while mOriginData keeps growing; the false passed
            // to refresh is the only flag that differs from the refresh branch.
            dataList.clear()
            dataList.addAll(newData)
            mOriginData.addAll(ins)
            adapter.refresh(dataList, true, false)
        }
    }

    private fun initRecyclerView() {
        containerLayout?.setBackgroundColor(
            ResourcesCompat.getColor(resources, R.color.color_f5f5f5, null)
        )
        recyclerView?.apply {
            val padding = ScreenUtils2.dp2px(10f)
            // Leaves 10dp on the left, top and right but none at the bottom.
            setPadding(padding, padding, padding, 0)
            layoutManager =
                StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            // With no animator, items are not animated when the adapter refreshes.
            itemAnimator = null
            adapter = this@ConsultantVideoListFragment.adapter
        }
    }
    
    private fun toVideoDetail(position: Int) {
        activity?.let {
            startActivity(Intent(it, VideoListPlayerActivity::class.java).apply {
                // The course extra is added only when courseId is set, and categoryId is copied
                // only when commonParams holds that key.
                if (courseId != null) {
                    putExtra("course", courseId!!)
                }
                commonParams?.let { p ->
                    if (p.isNotEmpty()) {
                        if (p.containsKey("categoryId")) {
                            putExtra("categoryId", p["categoryId"])
                        }
                    }
                }
                // The player receives every page loaded so far, and position is its index into
                // this list.
                putExtra("dataList", Gson().toJson(mOriginData))
                putExtra("position", position)
            })
        }
    }

    
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(path: String, originUrl: String?) =
            ConsultantVideoListFragment().apply {
                arguments = Bundle().apply {
                    putString("key_path", path)
                    putString("originUrl", originUrl)
                }
            }
    }
}
