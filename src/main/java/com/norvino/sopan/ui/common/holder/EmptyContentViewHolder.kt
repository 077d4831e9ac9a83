/*
 * Binds a card whose item JSON is a list of CommonCardItemBean. A null or empty list hides the
 * whole row. Otherwise the container is rebuilt with one createTextView child per entry that has a
 * usable title. Failures are only logged.
 */
package com.norvino.sopan.ui.common.holder

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.bean.CommonCardItemBean
import com.zendemex.base.R
import com.zendemex.base.bean.CommonCardBean
import app.common.Logger
import app.util.JsonUtil

class EmptyContentViewHolder(itemView: View, context: Context) : IRecycleViewHolder(itemView, context) {
    // 主容器
    private val containerView: LinearLayout = itemView.findViewById<LinearLayout>(R.id.ll_container)!!

    override fun bindData(cardBean: CommonCardBean<Any>, pos: Int) {
        try {
            // The TypeToken keeps the List element type that erasure would otherwise drop from the
            // parse.
            val itemType = object : TypeToken<List<CommonCardItemBean>>() {

            }.type

            val itemData =
                JsonUtil.fromJson(cardBean.item, itemType) as List<CommonCardItemBean>?

            if (itemData.isNullOrEmpty()) {
                // GONE collapses the row so an empty card takes no space.
                itemView.visibility = View.GONE
                return
            } else {
                itemView.visibility = View.VISIBLE
            }

            // Clearing first stops children from an earlier bind from being duplicated.
            containerView.removeAllViews()
            itemData.forEach {
                val title = it.title
                // Entries whose title is empty or "null" are skipped. The rest keep their list
                // order.
                if (!title.isNullOrEmpty() && title != "null") {
                    val itemView = createTextView(it.scheme, title)
                    containerView.addView(itemView)
                }
            }
        } catch (e: Exception) {
            Logger.e("mylog", "cardType 107 解析失败 $e")
        }
    }
}
