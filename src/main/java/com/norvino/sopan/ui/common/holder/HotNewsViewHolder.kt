/*
 * Parses the card's JSON item into hot-news entries and shows them in a marquee, one colored
 * sentence per entry. bindData hides the whole row when there is nothing to show. Otherwise it
 * builds spanned text in list order and wires each click back to the entry at the same index,
 * which opens that entry's scheme; any failure is only logged.
 */
package com.norvino.sopan.ui.common.holder

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.common.Logger
import app.util.JsonUtil
import app.util.SchemeRouter
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.R
import com.norvino.sopan.bean.HotNewsItemBean
import com.norvino.sopan.widget.marqueeview.MarqueeView
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.bean.CommonCardBean

/**
 * 课程首页 热点小喇叭
 */
class HotNewsViewHolder(itemView: View, val context: Context): BaseRecycleViewHolder(itemView, context) {

    /**
     * Looked up once per holder and reused on every bind; the !! makes construction fail if the
     * layout lacks this id.
     */
    private val marqueeView: MarqueeView<CharSequence> = itemView.findViewById<MarqueeView<CharSequence>>(R.id.marqueeView)!!


    override fun bindData(cardBean: CommonCardBean<Any>, pos: Int) {
        try {
            val type = object : TypeToken<List<HotNewsItemBean>>() {}.type
            val data: List<HotNewsItemBean>? = JsonUtil.fromJson(cardBean.item, type)
            if (data.isNullOrEmpty()) {
                itemView.visibility = View.GONE
                return
            }
            itemView.visibility = View.VISIBLE
            val list = arrayListOf<CharSequence>().apply {
                data.forEach {
                    val newsTxt = ("用户" + it.title) + (",刚刚完成了" + it.albumName)
                    // Example: title "A" and album "B" give "用户A,刚刚完成了B"; the first comma is at
                    // index 3 and the fixed comma phrase is six characters, so the span runs from
                    // 9 to the end and colors only the album name.
                    val start: Int = newsTxt.indexOf(",")
                    val ssb = SpannableString(newsTxt)
                    val color: Int = ResourcesCompat.getColor(context.getResources(), R.color.color_b582ff, null)
                    // 专辑名部分着色
                    ssb.setSpan(ForegroundColorSpan(color), start + 6, ssb.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    add(ssb)
                }
            }
            marqueeView.startWithList(list)
            marqueeView.setOnItemClickListener(object : MarqueeView.OnItemClickListener {
                override fun onItemClick(pos: Int, textView: TextView?) {
                    // pos lines up with data because list holds exactly one entry per item, in the
                    // same order.
                    val scheme = data[pos].scheme
                    if (!scheme.isNullOrEmpty() && scheme !="null"){
                        SchemeRouter.getInstance().openScheme(context, scheme)
                    }
                }

            })
        } catch (e: Exception) {
            Logger.e("mylog", "课程首页上半部分 data 解析失败 $e")
        }
    }


}
