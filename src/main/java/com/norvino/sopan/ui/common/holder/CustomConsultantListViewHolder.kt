/*
 * Binds one consultant card by parsing the card's singleItem JSON into a Card127Bean and then
 * filling the avatar, name, city, description, price, paid-consult count, review count, service
 * icons and level icon from it. It also sets a click that opens the item's scheme. Each field is
 * written on both its present and its absent branch, so a reused holder does not keep the previous
 * card's value. Any exception is logged and ends the bind, so views not yet reached keep whatever
 * they showed before. formatPrice and addSupportService are helpers used only by bindData.
 */
package com.norvino.sopan.ui.common.holder

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.ixrorel.basic.log.Log
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.norvino.sopan.R
import com.norvino.sopan.data.bean.Card127Bean
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.bean.CommonCardBean
import app.common.Logger
import app.util.DensityUtils
import app.util.ImageUtils
import app.util.JsonUtil
import app.util.SchemeRouter
import app.web.bridge.scroll.ConsultLevelHelper
import g.r.a.ui.ResourceUtils

import java.text.DecimalFormat

class CustomConsultantListViewHolder(itemView: View, val context: Context) :
    BaseRecycleViewHolder(itemView, context) {
    // 头像
    private val headerView: SimpleDraweeView = itemView.findViewById(R.id.sdv_header)

    // 名称
    private val nameView: AppCompatTextView = itemView.findViewById(R.id.tv_name)

    // 身份认证
    private val identityView: AppCompatImageView = itemView.findViewById(R.id.tv_identity)

    // 所在地
    private val locationView: AppCompatTextView = itemView.findViewById(R.id.tv_location)

    // 简介
    private val introduceView: AppCompatTextView = itemView.findViewById(R.id.tv_introduce)

    // 支持服务类型
    private val containerView: FrameLayout = itemView.findViewById(R.id.fl_type_container)

    // 等级
    private val typeView: AppCompatImageView = itemView.findViewById(R.id.iv_type)

    // 价格
    private val priceView: AppCompatTextView = itemView.findViewById(R.id.tv_price)

    // 钱
    private val priceMoneyView: AppCompatTextView = itemView.findViewById(R.id.tv_price_money)

    // 起
    private val priceStartView: AppCompatTextView = itemView.findViewById(R.id.tv_price_start)

    // 付款咨询人数
    private val payNumView: AppCompatTextView = itemView.findViewById(R.id.tv_pay_num)

    // 评价数
    private val evaluationNumView: AppCompatTextView = itemView.findViewById(R.id.tv_evaluation_num)

    @SuppressLint("SetTextI18n")
    override fun bindData(cardBean: CommonCardBean<Any>, pos: Int) {
        try {
            // The parsed bean drives every step below; a parse failure jumps straight to the catch
            // block.
            val itemData = JsonUtil.fromJson<Card127Bean>(cardBean.singleItem, Card127Bean::class.java)
            Log.d("mylog", "CustomConsultantListViewHolder --- itemData is $itemData")

            //头像
            val cover = ImageUtils.getImageUrl(itemData.cover)
            // The literal string "null" is treated as missing, the same as an empty or null URL,
            // and then the default avatar is shown instead.
            if (!cover.isNullOrEmpty() && cover != "null") {
                headerView.controller = ImageUtils.buildController(context, cover, 80, 80, false)
            }
            if (cover.isNullOrEmpty() || cover == "null") {
                headerView.setActualImageResource(R.drawable.iv_default_avatar1)
            }

            //名字
            val nickName = itemData.nickName
            if (!nickName.isNullOrEmpty() && nickName != "null") {
                nameView.text = nickName
            }

            if (nickName.isNullOrEmpty() || nickName == "null") {
                nameView.text = ""
            }

            //资质认证
            if (itemData.identity != 1) {
                identityView.visibility = View.INVISIBLE
            } else {
                identityView.visibility = View.VISIBLE
            }

            //地点
            val cityName = itemData.cityName
            if (!cityName.isNullOrEmpty() && cityName != "null") {
                locationView.text = cityName
            }

            if (cityName.isNullOrEmpty() || cityName == "null") {
                locationView.text = ""
            }

            //简介
            val consultDesc = itemData.consultDesc
            if (!consultDesc.isNullOrEmpty() && consultDesc != "null") {
                introduceView.text = consultDesc
            }

            if (consultDesc.isNullOrEmpty() || consultDesc == "null") {
                introduceView.text = ""
            }

            //价格
            val price = itemData.price
            if (price != null) {
                val priceVal = price.toDouble()
                // Prices above 1 are truncated rather than rounded, so 99.9 shows "99". Prices of
                // 1 or less use two decimals, so 0.5 shows "0.50" and 1.0 shows "1.00".
                priceView.text = if (priceVal > 1) {
                    priceVal.toInt().toString()
                } else {
                    formatPrice(priceVal)
                }

                // The currency sign and the "from" label appear only when a price exists.
                priceMoneyView.visibility = View.VISIBLE
                priceStartView.visibility = View.VISIBLE
            }

            if (price == null) {
                priceView.text = ""
                // INVISIBLE keeps the labels' space, so the row layout does not shift between
                // cards with and without a price.
                priceMoneyView.visibility = View.INVISIBLE
                priceStartView.visibility = View.INVISIBLE
            }

            //付款咨询人数
            val consultCount = itemData.consultCount
            if (consultCount != null) {
                val numView = consultCount.toInt()
                payNumView.text = "$numView" + "人付款咨询"
            }

            if (consultCount == null) {
                payNumView.text = ""
            }

            //咨询评价
            val consultEvaluationCount = itemData.consultEvaluationCount
            if (consultEvaluationCount != null) {
                val numView = consultEvaluationCount.toInt()
                // Counts above 500 are capped, so 501 shows "500+条评价". Zero or negative counts
                // leave the text empty, and 42 shows "42条评价".
                if (numView > 500) {
                    evaluationNumView.text = "500+" + "条评价"
                } else if (numView <= 0) {
                    evaluationNumView.text = ""
                } else {
                    evaluationNumView.text = "$numView" + "条评价"
                }
            }

            if (consultEvaluationCount == null) {
                evaluationNumView.text = ""
            }

            //跳转情况
            itemView.setOnClickListener(object : View.OnClickListener {
                // The listener is replaced on every bind and captures this bind's itemData. An
                // empty or "null" scheme makes the click do nothing.
                override fun onClick(view: View?) {
                    val scheme = itemData.scheme
                    if (!scheme.isNullOrEmpty() && scheme != "null") {
                        SchemeRouter.getInstance().openScheme(context, scheme)
                    }
                }
            })

            // 服务类型
            containerView.removeAllViews()
            // The container is emptied just above so icons from an earlier bind do not pile up.
            // With no services the empty container is hidden but keeps its space.
            val supportService = itemData.supportService
            if (supportService.isNullOrEmpty()) {
                containerView.visibility = View.INVISIBLE
            } else {
                containerView.visibility = View.VISIBLE
                addSupportService(itemData.supportService, containerView)
            }

            // 等级
            val intention = itemData.intention
            // A null icon id means this intention has no level icon. GONE then collapses the view,
            // unlike the INVISIBLE used elsewhere.
            val iconId = ConsultLevelHelper.getLevelIcon(intention)
            if (iconId != null) {
                typeView.setImageDrawable(ResourceUtils.getDrawable(iconId.toInt()))
                typeView.visibility = View.VISIBLE
            }

            if (iconId == null) {
                typeView.visibility = View.GONE
            }

        } catch (e: Exception) {
            // Any failure, from JSON parsing or from conversions such as toInt, lands here. Views
            // set before the failure keep the new values, and later ones keep the old card's.
            Logger.e("mylog", "咨询师列表 data 解析失败 $e")
        }
    }

    /**
     * The "0.00" pattern always gives two decimals and at least one integer digit, so 0.05 becomes
     * "0.05".
     */
    private fun formatPrice(price: Double ):String{
        val  format  = DecimalFormat("0.00" )
        return format.format(price)
    }

    /**
     * The list is reversed so the last URL sits at the right edge with margin 0. Each 23dp icon
     * then steps 20dp further left, so neighbours overlap by 3dp. For [a, b, c], c gets margin 0,
     * b gets 20dp and a gets 40dp. Read left to right they appear as a, b, c. Views added later
     * are drawn on top.
     */
    private fun addSupportService(icon: List<String>, parent: FrameLayout) {
        icon.reversed().forEachIndexed { index, url ->
            val simpleDraweeView = SimpleDraweeView(context)
            simpleDraweeView.hierarchy.apply {
                setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                // The placeholder shows while the URL loads.
                setPlaceholderImage(R.drawable.app_consult_white_service_type_offline)
            }
            simpleDraweeView.setImageURI(url)
            val layoutParams = FrameLayout.LayoutParams(
                DensityUtils.dpToPx(context, 23f),
                DensityUtils.dpToPx(context, 23f)
            )
            layoutParams.gravity = Gravity.END
            layoutParams.rightMargin = DensityUtils.dpToPx(context, 20f) * index
            parent.addView(
                simpleDraweeView,
                layoutParams
            )
        }
    }
}
