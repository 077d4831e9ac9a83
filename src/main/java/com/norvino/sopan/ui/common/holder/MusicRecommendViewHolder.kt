/*
 * Binds one recommendation card into a recycled row. The card's item payload is parsed into a list
 * of CommonCardItemBean and shown through CommonMusicSongAdapter as a horizontal list under the
 * card title, and the card's button is then handed to createButtonAndAdd. Cards with no items hide
 * the row instead. The three child views are resolved once per holder and reused on every bind.
 */
package com.norvino.sopan.ui.common.holder

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import app.common.Logger
import app.util.JsonUtil

import com.ixrorel.basic.recycler.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.bean.CommonCardItemBean
import com.norvino.sopan.ui.common.adapter.CommonMusicSongAdapter
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.bean.CommonCardBean

import com.norvino.sopan.R

class MusicRecommendViewHolder(itemView: View, context: Context) :
    IRecycleViewHolder(itemView, context) {

    /**
     * The !! makes construction throw if the layout lacks this id, instead of failing later in
     * bindData.
     */
    private val titleView: AppCompatTextView = findView(R.id.tv_title)!! as AppCompatTextView
    private val recyclerView: RecyclerView = findView(com.norvino.sopan.R.id.rv_list)!! as RecyclerView
    private val containerView: LinearLayout = findView(com.zendemex.base.R.id.ll_container)!! as LinearLayout

    override fun bindData(cardBean: CommonCardBean<Any>, pos: Int) {
        try {
            // The TypeToken keeps the generic element type, so the parse yields CommonCardItemBean
            // entries despite erasure.
            val type = object : TypeToken<List<CommonCardItemBean>>() {}.type
            val data: List<CommonCardItemBean>? = JsonUtil.fromJson(cardBean.item, type) as List<CommonCardItemBean>?
            if (data.isNullOrEmpty()) {
                // The early return leaves the title, list and button from any earlier bind in
                // place.
                itemView.visibility = View.GONE
                return
            }
            // This is set back explicitly because a recycled holder may have been hidden by an
            // earlier empty card.
            itemView.visibility = View.VISIBLE
            // A literal "null" string is treated like a missing title. When no title is set, the
            // text is cleared.
            if (!cardBean.title.isNullOrEmpty() && cardBean.title != "null") {
                titleView.text = cardBean.title
            } else {
                titleView.text = ""
            }
            // A fresh layout manager and adapter on each bind keep items from a previous card out
            // of this list.
            val layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)

            val adapter: BaseRecycleAdapter<CommonCardItemBean> = CommonMusicSongAdapter(mContext)
            adapter.addAll(data)
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = adapter
            createButtonAndAdd(cardBean.button, containerView, false)
        } catch (e: Exception) {
            // Any failure is only logged, and the row keeps the visibility and content it had
            // before.
            Logger.e("mylog", "recommend data 解析失败 $e")
        }

    }
}
