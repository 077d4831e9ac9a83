/*
 * Renders a card whose item field holds a JSON list of card items, either as a wrapping tag flow
 * or as a four-column grid. bindData parses the list and hides the whole row when it is empty.
 * Otherwise it shows one of the two child views, chosen by the card's isAdaption flag, and hides
 * the other. In flow mode each tag is a text view that opens its item's scheme through
 * SchemeRouter on tap. In grid mode the list goes to CommonGoldAdapter. Any exception during
 * binding is logged rather than thrown.
 */
package com.norvino.sopan.ui.common.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.util.SchemeRouter
import com.ixrorel.basic.recycler.GridLayoutManager
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.R
import com.norvino.sopan.bean.CommonCardItemBean
import com.norvino.sopan.ui.common.adapter.CommonGoldAdapter
import com.norvino.sopan.widget.RecyclerGridDecoration
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.view.flowlayout.FlowLayout
import com.zendemex.base.view.flowlayout.TagAdapter
import com.zendemex.base.view.flowlayout.TagFlowLayout
import app.util.JsonUtil
import app.common.Logger

class MusicGoldViewHolder(itemView: View, context: Context) : BaseRecycleViewHolder(itemView, context) {

    /**
     * Both lookups are force-unwrapped, so a layout missing either id throws when the holder is
     * created.
     */
    private val flowView = findView(R.id.fl_tag)!! as TagFlowLayout
    private val recyclerView = findView(R.id.rl_tag)!! as RecyclerView

    override fun bindData(cardBean: CommonCardBean<Any>, pos: Int) {
        try {
            // The anonymous TypeToken subclass keeps the List<CommonCardItemBean> type available
            // at runtime for parsing.
            val token = object : TypeToken<List<CommonCardItemBean>>() {}.type
            val dataList = JsonUtil.fromJson<List<CommonCardItemBean>>(cardBean.item, token)
            // Null or empty results hide the row. The else branch restores visibility because a
            // recycled holder may have been hidden by an earlier bind.
            if (dataList.isNullOrEmpty()) {
                itemView.visibility = View.GONE
                return
            } else {
                itemView.visibility = View.VISIBLE
            }
            // 布局类型 ： 0-自适应布局 1-四个一行
            if (cardBean.isAdaption == 0) {
                flowView.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE

                flowView.adapter = object : TagAdapter<CommonCardItemBean>(dataList) {
                    override fun getView(parent: FlowLayout, position: Int, bean: CommonCardItemBean): View {
                        // The view is inflated with no parent and its root is cast to
                        // AppCompatTextView, so the tag layout's root must be that type.
                        val textView = LayoutInflater.from(mContext).inflate(R.layout.item_music_gold_item,
                                null, false) as AppCompatTextView
                        bean.title?.run {
                            if (isNotEmpty() && "null" != this) {
                                textView.text = this
                            }
                        }
                        textView.setOnClickListener {
                            bean.scheme?.run {
                                if (isNotEmpty() && "null" != this) {
                                    SchemeRouter.getInstance().openScheme(mContext, this)
                                }
                            }
                        }
                        return textView
                    }
                }
            } else {
                flowView.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE

                val manager = GridLayoutManager(mContext, 4)
                recyclerView.layoutManager = manager
                // Holders are rebound on recycling, and the count check keeps the spacing
                // decoration from being added again on every bind.
                if (recyclerView.itemDecorationCount <= 0) {
                    recyclerView.addItemDecoration(RecyclerGridDecoration(mContext, 10f, 10f, R.color.white))
                }
                val adapter: BaseRecycleAdapter<CommonCardItemBean> = CommonGoldAdapter(mContext)
                adapter.setData(dataList)
                recyclerView.adapter = adapter
            }
        } catch (e: Exception) {
            Logger.e("mylog", "gold banner 解析失败 $e")
        }
    }
}
