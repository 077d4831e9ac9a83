/*
 * Binds the first PsyTestItemBean parsed from cardBean.item into a row with a cover, title,
 * subtitle, participant count, badge, status button and a price with an optional discount. Each
 * view is set in both its shown and hidden cases, because a recycled holder still carries the
 * previous card's state. Statuses 1 and 3, and taps on the whole row, call click, which forwards
 * the entry to the PlayEventReporter given to setOnTestItemClickListener. Status 2 opens the
 * report scheme directly. Parse or bind failures are only logged.
 */
package com.norvino.sopan.ui.common.holder

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.view.View.OnClickListener

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import app.common.Logger
import app.common.NumberUtil
import app.common.TimeFormatter
import app.util.ClickProxy
import app.util.ImageUtils
import app.util.JsonUtil
import app.util.toStringPrice
import app.util.SchemeRouter

import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.bean.PsyTestItemBean
import g.r.a.playback.PlayEventReporter
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.health_ui.R

import java.lang.reflect.Type

class PsyTestListViewHolder(itemView:View, context: Context): IRecycleViewHolder(itemView, context) {

    private val headImage: SimpleDraweeView = itemView.findViewById(R.id.iv_img)//卡片的图标
    private val titleView: AppCompatTextView = itemView.findViewById(com.norvino.sopan.R.id.tv_title)//主标题tv_title
    private val subtitleView: AppCompatTextView = itemView.findViewById(com.norvino.sopan.R.id.tv_subtitle)//副标题
    private val ivProfession = itemView.findViewById<AppCompatImageView>(com.norvino.sopan.R.id.iv_profession)//专业测试标签
    private val tvNumberView: AppCompatTextView = itemView.findViewById(com.norvino.sopan.R.id.tv_number)//参与人数
    private val priceView: AppCompatTextView = itemView.findViewById(com.norvino.sopan.R.id.tv_price)//价格
    private val discountPriceView: AppCompatTextView = itemView.findViewById(com.norvino.sopan.R.id.tv_discountPrice)//优惠价
    private val tvStatus: AppCompatTextView = itemView.findViewById(com.norvino.sopan.R.id.tv_test)//状态
    val context = context
    /**
     * Stays null until setOnTestItemClickListener runs.
     */
    private var mOnTestItemClickListener: PlayEventReporter? = null

    override fun bindData(cardBean: CommonCardBean<Any>, pos: Int) {
        try {
            val type: Type = object : TypeToken<List<PsyTestItemBean?>?>() {}.type
            val itemBean: List<PsyTestItemBean>? =
                JsonUtil.fromJson(cardBean.item, type)
            if (itemBean == null || itemBean.isNullOrEmpty()) {
                itemView.visibility = View.GONE
            } else {
                itemView.visibility = View.VISIBLE
                val bean: PsyTestItemBean = itemBean[0]
                //封面
                bean?.covers?.let { it ->
                    if (!it.isNullOrEmpty()) {
                        val url = bean!!.covers[0].image
                        headImage.setController(ImageUtils.buildController(context, url, 50, 50))
                    }
                }
                if (bean.covers.isNullOrEmpty()) {
                    // The cast picks the String overload of setImageURI. Passing null clears the
                    // image, so a recycled row does not keep the previous card's cover.
                    headImage.setImageURI(null as String?)
                }
                val title = bean.title
                if (!title.isNullOrEmpty() && title != "null"){
                    titleView.text = title
                } else {
                    titleView.text = ""
                }
                val subTitle = bean.subTitle
                // The subtitle is shown only for non-empty text other than the literal "null". The
                // second check hides it in exactly the remaining cases.
                if (!subTitle.isNullOrEmpty() && subTitle != "null"){
                    subtitleView.visibility = View.VISIBLE
                    subtitleView.text = subTitle
                }
                if (subTitle.isNullOrEmpty() || subTitle == "null"){
                    subtitleView.visibility = View.GONE
                }
                //参与人数
                tvNumberView.text = ("${bean.testNum}人测试过")
                // The badge shows only when major is exactly 1.
                ivProfession.visibility =
                    if (bean.major == 1) View.VISIBLE else View.GONE
                //是否可检测，1：测试, 2：报告, 3:支付 公共检测用
                when (bean.status) {
                    1 -> {
                        tvStatus.visibility = View.VISIBLE
                        tvStatus.text = "继续测试"
                        tvStatus.background =
                            context.resources.getDrawable(com.norvino.sopan.R.drawable.shape_b582ff_ffffff_r400)
                        tvStatus.setTextColor(context.resources.getColor(com.norvino.sopan.R.color.color_b582ff))
                        tvStatus.setOnClickListener { click(bean) }
                    }
                    2 -> {
                        tvStatus.visibility = View.VISIBLE
                        tvStatus.text = "查看报告"
                        tvStatus.background =
                            context.resources.getDrawable(com.norvino.sopan.R.drawable.shape_b582ff_r400)
                        tvStatus.setTextColor(context.resources.getColor(com.norvino.sopan.R.color.white))
                        tvStatus.setOnClickListener { SchemeRouter.getInstance().openScheme(context, bean.reportScheme); }
                    }
                    3 -> {
                        tvStatus.visibility = View.VISIBLE
                        tvStatus.text = "去支付"
                        tvStatus.background =
                            context.resources.getDrawable(com.norvino.sopan.R.drawable.shape_b582ff_ffffff_r400)
                        tvStatus.setTextColor(context.resources.getColor(com.norvino.sopan.R.color.color_b582ff))
                        tvStatus.setOnClickListener { click(bean) }
                    }
                    else -> tvStatus.visibility = View.GONE
                }

//                价格展示
                TimeFormatter.setStyle(context, priceView, true)

                // Base price rule: the view shows ¥ plus the formatted price only when price is
                // above zero and payType is not 0. Otherwise it shows the free label, so price 0
                // or payType 0 both give 免费.
                if (bean.price > 0.0 && bean.payType!=0) {
                    priceView.text = "¥" + toStringPrice(bean.price.toDouble())
                } else {
                    priceView.text = "免费"
                }
                //优惠信息展示
                when (bean.discountStatus) {
                    1 -> {
                        priceView.text = "¥" + bean.discountPrice?.let {
                            toStringPrice(
                                it.toDouble()
                            )
                        }
                        discountPriceView.text = "¥" + toStringPrice(bean.price.toDouble())
                        discountPriceView.paintFlags = discountPriceView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        discountPriceView.visibility = View.VISIBLE
                    }
                    2 -> {
                        priceView.text = "限免"
                        discountPriceView.text = "¥" + toStringPrice(bean.price.toDouble())
                        discountPriceView.paintFlags = discountPriceView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        discountPriceView.visibility = View.VISIBLE
                    }
                    else -> {
                        // Any other status repeats the base price rule and hides the discount
                        // view.
                        if (bean.price > 0.0 && bean.payType!=0) {
                            priceView.text = "¥" + toStringPrice(bean.price.toDouble())
                        }
                        discountPriceView.visibility = View.GONE
                    }
                }

                // Row taps go through ClickProxy to the same click used by statuses 1 and 3.
                itemView.setOnClickListener(ClickProxy(OnClickListener { click(bean) }))


            }

        } catch (e: Exception) {
            // Failures are only logged, and views set before the failure keep their new values.
            Logger.e("somao--","cardType 122 解析失败 " + e)
        }
    }

    /**
     * Passes the scaleId after NumberUtil.truncateZero, then the scheme, the status as text and
     * the orderId, to the reporter. Nothing happens while no listener has been set.
     */
    private fun click(bean: PsyTestItemBean) {
        var reportEntrance = mOnTestItemClickListener
        reportEntrance?.let {
            var id = bean.scaleId
            var scaleId = NumberUtil.truncateZero(id)
            reportEntrance.report(scaleId, bean.scheme, bean.status.toString(), bean.orderId)
        }
    }

    fun setOnTestItemClickListener(listener: PlayEventReporter) {
        mOnTestItemClickListener = listener
    }
}
