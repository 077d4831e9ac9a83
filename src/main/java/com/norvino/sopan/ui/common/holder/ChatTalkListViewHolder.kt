/*
 * Shows the first item of a JSON list carried by a card as one list row: cover image, title,
 * listener count, up to three tag chips, price, duration and tap handlers. The card's item is
 * parsed with ChattalkListTypeToken, and a null or empty result hides the row. Every field is
 * rewritten on each bind so a recycled row keeps no earlier content. Any exception is logged and
 * stops binding, leaving views as they were.
 */
package com.norvino.sopan.ui.common.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.facebook.drawee.view.SimpleDraweeView
import com.norvino.sopan.bean.ChattalkItemBean
import com.norvino.sopan.ui.login.LoginActivity
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.view.ImageButton
import com.zendemex.base.view.flowlayout.FlowLayout
import com.zendemex.base.view.flowlayout.TagFlowLayout
import com.norvino.sopan.R

import app.util.ClickProxy
import app.util.JsonUtil
import app.util.ImageUtils
import app.util.toStringPrice
import app.util.SchemeRouter
import app.common.CountFormatter
import app.common.Logger
import app.common.TimeFormatter

import com.zendemex.base.view.flowlayout.TagAdapter

class ChatTalkListViewHolder(itemView: View, val context: Context) : IRecycleViewHolder(itemView, context) {


    private val headImage = itemView.findViewById<SimpleDraweeView>(R.id.iv_img)
    private val titleView = itemView.findViewById<AppCompatTextView>(R.id.tv_title)
    private val toChatView = itemView.findViewById<ImageButton>(R.id.iv_going)
    private val tvNumberView = itemView.findViewById<AppCompatTextView>(R.id.tv_number)
    private val flowTagLayout = itemView.findViewById<TagFlowLayout>(R.id.flow_center_tag)
    private val priceView = itemView.findViewById<AppCompatTextView>(R.id.tv_price)
    private val timeView = itemView.findViewById<AppCompatTextView>(R.id.tv_time)


    override fun bindData(cardBean: CommonCardBean<Any>, pos: Int) {

        try {
            // The token subclass keeps the List<ChattalkItemBean> element type, which erasure
            // would otherwise drop at runtime.
            val type = ChattalkListTypeToken().type
            val beanList = JsonUtil.fromJson<List<ChattalkItemBean>>(cardBean.item, type)
            if (beanList != null && beanList.isNotEmpty()) {
                itemView.visibility = View.VISIBLE
                // Only the first element is shown; any further elements are ignored.
                val bean = beanList[0]
                //设置封面
                if (bean.covers.isNullOrEmpty().not()) {
                    headImage.controller = ImageUtils.loadImage(context, bean.covers[0].image, 50, 50)
                } else {
                    // Clearing the controller stops a recycled row from showing the previous
                    // item's cover.
                    headImage.controller = null
                }
                //设置主题
                if (bean.title.isNullOrEmpty().not() && bean.title != "null") {
                    // Reached only for a non-empty title that is not the text "null"; otherwise
                    // the title is blanked.
                    titleView.text = bean.title
                } else {
                    titleView.text = ""
                }
                // The listener is replaced on every bind; for a logged-in user this tap does
                // nothing here.
                toChatView.setOnClickListener {
                    if (CurrentData.user().isLogin.not()) {
                        LoginActivity.start(holderContext)
                    }
                }
                //设置倾听人数
                tvNumberView.text = "倾听人数：" + CountFormatter.format(bean.listenNum)
                //设置标签
                if (bean.areas.isNullOrEmpty()) {
                    // INVISIBLE keeps the tag area's space, so rows without tags keep the same
                    // layout height as rows with them.
                    flowTagLayout.visibility = View.INVISIBLE
                } else {
                    flowTagLayout.visibility = View.VISIBLE
                    // At most three tags are shown: five areas give the first three, two areas
                    // give both.
                    val arrayList = if (bean.areas.size >= 3) {
                        bean.areas.take(3)
                    } else {
                        bean.areas
                    }
                    // A new adapter is built on each bind, so tags from a recycled row are
                    // replaced.
                    flowTagLayout.adapter = object : TagAdapter<String>(arrayList) {
                        override fun getView(parent: FlowLayout, i: Int, string: String): View {
                            val contentView = LayoutInflater.from(holderContext).inflate(R.layout.item_tag_text_r15, null, false)
                            val tv = contentView.findViewById<TextView>(R.id.tv_text)
                            tv.text = string
                            return contentView
                        }
                    }
                }
                //设置价格
                TimeFormatter.setStyle(context, priceView, true)
                // The next line divides duration by 60000 and labels the result in minutes, so
                // duration is read as milliseconds.
                priceView.text = "¥ " + toStringPrice(bean.price)
                //设置时间
                timeView.text = "/" + (bean.duration / 60000) + "分钟"
                // The scheme is opened only when it is non-empty and not the text "null"; the !!
                // follows that check.
                itemView.setOnClickListener(ClickProxy(View.OnClickListener {
                    if (bean.scheme.isNullOrEmpty().not() && bean.scheme != "null") {
                        SchemeRouter.getInstance().openScheme(context, bean.scheme!!)
                    }
                }))
            } else {
                // GONE collapses the row so an empty card takes no space.
                itemView.visibility = View.GONE
            }

        } catch (e: Exception) {
            // Parse or bind failures end here.
            Logger.e("mylog", "cardType 121 解析失败 $e")
        }

    }


}
