/*
 * Shows the first entry's title from a card's JSON list of CommonCardItemBean in the tv_subtitle
 * view. bindData parses cardBean.item, collapses the row when no entries come back, and otherwise
 * shows the row and fills or clears the text. Later entries are ignored.
 */
package com.norvino.sopan.ui.common.holder

import android.content.Context
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import app.common.Logger
import app.util.JsonUtil

import com.google.gson.reflect.TypeToken
import com.norvino.sopan.R
import com.norvino.sopan.bean.CommonCardItemBean
import com.zendemex.base.bean.CommonCardBean

import java.lang.reflect.Type

class SubtitleViewHolder(itemView:View, context: Context): IRecycleViewHolder(itemView, context) {
    private val subtitleView: AppCompatTextView = itemView.findViewById(R.id.tv_subtitle)
    override fun bindData(cardBean: CommonCardBean<Any>, pos: Int) {
        try {
            val type: Type = object : TypeToken<List<CommonCardItemBean?>?>() {}.type
            val itemBeanList: List<CommonCardItemBean>? =
                JsonUtil.fromJson<List<CommonCardItemBean>>(cardBean.item, type)
            // A null or empty list sets the row to GONE, and the VISIBLE below restores a recycled
            // row.
            if (itemBeanList == null || itemBeanList.isNullOrEmpty()) {
                itemView.visibility = View.GONE
            } else {
                itemView.visibility = View.VISIBLE

                val itemBean = itemBeanList[0]
                val title = itemBean.title
                // The item's title goes into the subtitle view; empty or "null" clears its text.
                if (!title.isNullOrEmpty() && title != "null"){
                    subtitleView.text = title
                } else {
                    subtitleView.text = ""
                }
            }
        } catch (e: Exception) {
            // Failures are only logged, so the row keeps its state from before the failure.
            Logger.e("mylog", "cardType 119 解析失败 " + e)
        }
    }


}
