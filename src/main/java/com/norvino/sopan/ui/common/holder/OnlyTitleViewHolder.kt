/*
 * Shows only the first entry's title from a card whose item field holds a JSON list of
 * CommonCardItemBean. bindData parses cardBean.item, hides the row when no entries come back, and
 * otherwise shows it and sets or clears the title. Later entries are ignored.
 */
package com.norvino.sopan.ui.common.holder

import android.content.Context
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import app.common.Logger
import app.util.JsonUtil

import com.google.gson.reflect.TypeToken
import com.norvino.sopan.bean.CommonCardItemBean
import com.zendemex.base.bean.CommonCardBean

import java.lang.reflect.Type

import com.norvino.sopan.R

class OnlyTitleViewHolder(itemView:View, context: Context): IRecycleViewHolder(itemView, context) {
    private val titleView: AppCompatTextView = itemView.findViewById(R.id.tv_title)//主标题tv_title
    override fun bindData(cardBean: CommonCardBean<Any>, pos: Int) {
        try {
            val type: Type = object : TypeToken<List<CommonCardItemBean?>?>() {}.type
            val itemBeanList: List<CommonCardItemBean>? =
                JsonUtil.fromJson<List<CommonCardItemBean>>(cardBean.item, type)
            // An empty or null list sets the row to GONE. The VISIBLE below undoes this when a
            // recycled holder gets a card that has entries.
            if (itemBeanList == null || itemBeanList.isNullOrEmpty()) {
                itemView.visibility = View.GONE
            } else {
                itemView.visibility = View.VISIBLE
                val itemBean =  itemBeanList[0]
                val title = itemBean.title
                // Empty text or the literal string "null" counts as no title, and the view's text
                // is cleared.
                if (!title.isNullOrEmpty() && title != "null" ){
                    titleView.text = title
                } else {
                    titleView.text = ""
                }
            }
        } catch (e: Exception) {
            // Failures are only logged, so the row keeps the state it had when the exception was
            // thrown.
            Logger.e( "mylog","cardType 108 解析失败 " + e)
        }
    }


}
