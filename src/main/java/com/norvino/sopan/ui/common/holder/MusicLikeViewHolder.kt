/*
 * Binds one card of a list to a single likes panel. The card's item is turned into a MusicTabBean
 * through JSON, and the new panel replaces whatever the container held from an earlier bind of
 * this reused holder.
 */
package com.norvino.sopan.ui.common.holder

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import app.common.Logger
import app.util.JsonUtil
import com.norvino.sopan.R
import com.norvino.sopan.bean.MusicTabBean
import com.norvino.sopan.widget.MusicTabContentSingleView
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.bean.CommonCardBean

/**
 * The "guess you like" card: the card's single item is a MusicTabBean shown as one likes panel.
 */
class MusicLikeViewHolder(itemView: View, context: Context) : BaseRecycleViewHolder(itemView, context) {

    private val container: LinearLayout = itemView.findViewById(R.id.ll_like_container)

    override fun bindData(cardBean: CommonCardBean<Any>, pos: Int) {
        try {
            // singleItem is used when present, and item otherwise. A null result or any thrown
            // exception hides the whole row instead of showing an empty card.
            val tabBean = JsonUtil.fromJson<MusicTabBean>(cardBean.singleItem ?: cardBean.item, MusicTabBean::class.java)
            container.removeAllViews()
            if (tabBean == null) {
                itemView.visibility = View.GONE
                return
            }
            itemView.visibility = View.VISIBLE
            container.addView(MusicTabContentSingleView(mContext).setData(tabBean))
        } catch (e: Exception) {
            Logger.e("mylog", "MusicLikeViewHolder 解析失败 $e")
            container.removeAllViews()
            itemView.visibility = View.GONE
        }
    }
}
