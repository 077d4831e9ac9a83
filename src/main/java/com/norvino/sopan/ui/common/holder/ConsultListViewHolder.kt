/*
 * Binds one list card to a consultation row with a cover image, title, top label, consult count,
 * up to three area tags, price, duration and a click action. The card's item payload is parsed
 * from JSON into a list, and only its first element is shown. A missing or empty list hides the
 * whole row. Views are looked up once in init and rewritten on every bind, so most fields are set
 * in both branches to keep reused rows from showing old data. Any exception during binding is
 * caught and logged, which leaves the row as it was.
 */
package com.norvino.sopan.ui.common.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.common.Logger
import app.common.CountFormatter
import app.common.TimeFormatter
import com.zendemex.base.view.flowlayout.TagAdapter
import app.util.ClickProxy
import app.util.ImageUtils
import app.util.JsonUtil
import app.util.toStringPrice
import app.util.SchemeRouter
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.bean.ConsultItemBean
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.view.flowlayout.FlowLayout
import com.zendemex.base.view.flowlayout.TagFlowLayout
import com.zendemex.health.health_ui.R

class ConsultListViewHolder
constructor(itemView: View, context: Context) : IRecycleViewHolder(itemView, context) {
    private val headImage: SimpleDraweeView
    private val titleView: AppCompatTextView
    private val topLabelView: AppCompatTextView
    private val tvNumberView: AppCompatTextView
    private val flowTagLayout: TagFlowLayout
    private val priceView: AppCompatTextView
    private val timeView: AppCompatTextView

    val context: Context

    init {
        this.context = context
        headImage = itemView.findViewById(R.id.iv_img)
        titleView = itemView.findViewById(R.id.tv_title)
        topLabelView = itemView.findViewById(R.id.tv_top_tag)
        tvNumberView = itemView.findViewById(R.id.tv_number)
        flowTagLayout = itemView.findViewById(R.id.flow_center_tag)
        priceView = itemView.findViewById(R.id.tv_price)
        timeView = itemView.findViewById(R.id.tv_time)
    }

    override fun bindData(cardBean: CommonCardBean<Any>, pos: Int) {
        try {
            // Gson needs the full generic type List<ConsultItemBean>, which a plain class literal
            // would lose to erasure, so it is captured through an anonymous TypeToken.
            val type = object : TypeToken<List<ConsultItemBean>>() {}.type
            val list: List<ConsultItemBean>? =
                    JsonUtil.fromJson(cardBean.item, type) as List<ConsultItemBean>?
            if (list == null || list.isEmpty()) {
                // GONE means the empty card takes no space. Because holders are reused, the next
                // successful bind must set VISIBLE again, as the line after the return does.
                itemView.visibility = View.GONE
                return
            }
            itemView.visibility = View.VISIBLE
            // Only the first parsed element is shown, and any later elements are ignored.
            val bean = list[0]
            val coverList = bean.covers
            if (coverList != null && coverList.isNotEmpty()) {
                val urlStr = bean.covers[0].image
                headImage.controller = ImageUtils.buildController(context, urlStr, 50, 50)
            } else {
                // Clearing the cover stops a reused row from showing the previous item's image.
                headImage.setImageURI(null as String?)
            }
            val title = bean.title
            // The literal text "null" is treated the same as a missing title. The else branch
            // clears the view so a recycled row does not keep the previous title.
            if (!title.isNullOrEmpty() && "null" != title) {
                titleView.text = title
            } else {
                titleView.text = ""
            }
            val labelList = bean.label
            if (labelList != null && labelList.isNotEmpty()) {
                topLabelView.text = bean.label[0]
            } else {
                topLabelView.text = ""
            }
            tvNumberView.text = "咨询次数："+CountFormatter.format(bean.consultNum)

            val areaList = bean.areas
            if (areaList == null || areaList.isEmpty()) {
                // INVISIBLE keeps the tag area's space in the layout, unlike GONE. The adapter
                // from an earlier bind stays attached but is not seen.
                flowTagLayout.visibility = View.INVISIBLE
            } else {
                flowTagLayout.visibility = View.VISIBLE
                // show at most three area tags
                var tags: List<String> = areaList
                // A list of exactly three goes through take(3) with the same result. Five areas,
                // for example, become the first three.
                if (areaList.size >= 3) {
                    tags = areaList.take(3)
                }
                // A new adapter is made on every bind, and each tag inflates its own text layout
                // with no parent.
                flowTagLayout.adapter = object : TagAdapter<String>(tags) {
                    override fun getView(parent: FlowLayout, position: Int, string: String): View {
                        val contentView: View = LayoutInflater.from(mContext).inflate(R.layout.item_tag_text_r15, null, false)
                        val tv: TextView = contentView.findViewById(R.id.tv_text)
                        tv.text = string
                        return contentView
                    }
                }
            }


            TimeFormatter.setStyle(context, priceView, true)
            priceView.text = "¥ " + toStringPrice(bean.price)
            // The duration is divided by 60000 before the suffix is appended. For example, 1800000
            // gives "/30" followed by the unit text.
            timeView.text = "/" + bean.duration / 60000 + "分钟"

            // The listener is replaced on every bind, so it always captures the bean currently
            // shown in this row.
            itemView.setOnClickListener(ClickProxy(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val scheme = bean.scheme
                    // A missing scheme, or the text "null", makes the click do nothing.
                    if (!scheme.isNullOrEmpty() && "null" != scheme) {
                        SchemeRouter.getInstance().openScheme(context, scheme)
                    }
                }
            }))
        } catch (e: Exception) {
            // This also catches a failed cast or parse of the payload, and the row's visibility is
            // left unchanged.
            Logger.e("mylog", "cardType 120 解析失败 " + e)
        }
    }
}
