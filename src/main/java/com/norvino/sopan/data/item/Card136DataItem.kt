package com.norvino.sopan.data.item

import app.base.widget.adapter.item.CardItem
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.bean.CommonCardBean

/** Feed card 136, the top of the home feed: it keeps clear of the status bar (height in px). */
class Card136DataItem(card: CommonCardBean<Any>, from: String) : CardItem(card, from) {

    private var statusBarHeight = 0f

    fun setStatusBarHeight(height: Float) {
        statusBarHeight = height
    }

    override fun bindViewHolder(holder: BaseRecycleViewHolder, position: Int) {
        super.bindViewHolder(holder, position)
        holder.itemView.setPadding(holder.itemView.paddingLeft, statusBarHeight.toInt(),
            holder.itemView.paddingRight, holder.itemView.paddingBottom)
    }
}
