/*
 * Shows a scrolling marquee of recent learning activity, built from a JSON list of news items in
 * the card bean. Each item becomes a line naming the user and the album, with the album name
 * tinted. The lines keep the items' order, so a clicked position maps straight back to its item,
 * whose scheme SchemeRouter opens. An empty list or a failure hides or skips the card and returns
 * null.
 */
package com.norvino.sopan.widget.card

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.res.ResourcesCompat
import app.common.Logger
import app.util.JsonUtil
import app.util.SchemeRouter
import com.norvino.sopan.R
import com.norvino.sopan.bean.HotNewsItemBean
import com.norvino.sopan.widget.AbsLinearLayout
import com.norvino.sopan.widget.marqueeview.MarqueeView
import com.zendemex.base.bean.CommonCardBean
import kotlinx.android.synthetic.main.app_item_course_hot_news.view.*
import java.lang.reflect.Type

/**
 * 课程首页上半部分（热播新闻）
 */
class HotNewsCardView : AbsLinearLayout {
    /**
     * This is looked up again on every bindData call, and it stays null until the first bind.
     */
    private var marqueeView: MarqueeView<CharSequence>? = null

    constructor(context: Context) : super(context)

    override fun getLayout(inflater: LayoutInflater?): View {
        return inflater!!.inflate(R.layout.app_item_course_hot_news, this, false)!!
    }

    override fun initView(view: View?) {}
    fun bindData(cardBean: CommonCardBean<Any>): HotNewsCardView? {
        try {
            marqueeView = findViewById(R.id.marqueeView)
            val type: Type = HotNewsItemListType().type
            val hotNews: List<HotNewsItemBean>? = JsonUtil.fromJson<List<HotNewsItemBean>>(cardBean.getItem(), type)
            if (hotNews == null || hotNews.isEmpty()) {
                item_view.setVisibility(View.GONE)
                return null
            } else {
                item_view.setVisibility(View.VISIBLE)
            }
            val dataList: ArrayList<CharSequence> = ArrayList(hotNews.size)
            for (news in hotNews) {
                val msg = "用户" + news.getTitle() + ",刚刚学习了" + news.getAlbumName()
                val spannableString = SpannableString(msg)
                // For example, title A and album B give 用户A,刚刚学习了B. The comma is at index 3, so
                // the span runs from 9 to the end at 10 and covers only B.
                val firstIndex =
                    spannableString.indexOf(",")
                val color: Int =
                    ResourcesCompat.getColor(context.resources, R.color.color_b582ff, null)
                // 跳过 ",刚刚学习了" 这 6 个字符，只给专辑名着色
                spannableString.setSpan(
                    ForegroundColorSpan(color), firstIndex + 6, spannableString.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                dataList.add(spannableString)
            }
            marqueeView?.startWithList(dataList)
            // The position indexes hotNews directly, because dataList holds one entry per item in
            // the same order.
            marqueeView?.setOnItemClickListener { positoin, textView ->
                val scheme: String? = hotNews[positoin].getScheme()
                // An absent or empty scheme, or the literal text null, leaves the click doing
                // nothing.
                if (scheme.isNullOrEmpty() || scheme == "null") {
                    return@setOnItemClickListener
                }
                SchemeRouter.getInstance().openScheme(context, scheme)
            }
            return this
        } catch (e: Exception) {
            Logger.e("mylog", "课程首页上半部分 data 解析失败 $e")
        }
        // This is reached only after a caught exception, since every other path has already
        // returned.
        return null
    }
}
