/*
 * Shows the first item parsed from a card's JSON as the empty-consult-list row: an icon, a button
 * whose text and link come from buttonVo, and a recommendation line. A null or empty parse hides
 * the row and returns early. Text fields are reset before being filled, so missing values show
 * blank rather than a recycled row's text. Any exception is logged and stops binding.
 */
package com.norvino.sopan.ui.common.holder

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView

import com.facebook.drawee.view.SimpleDraweeView
import com.norvino.sopan.R
import com.norvino.sopan.bean.ConsultListEmptyBean
import com.zendemex.base.bean.CommonCardBean

import app.util.JsonUtil
import app.util.SchemeRouter
import app.common.Logger

/**
 * 咨询列表 为空
 *
 */
class ConsultListViewEmptyHolder(itemView: View, val context: Context) : IRecycleViewHolder(itemView, context) {


    private val iconImageView = itemView.findViewById<SimpleDraweeView>(R.id.iv_icon)
    private val orderView = itemView.findViewById<AppCompatTextView>(R.id.tv_order)
    private val contentView = itemView.findViewById<AppCompatTextView>(R.id.tv_content)
    private val bannerView = itemView.findViewById<LinearLayout>(R.id.ll_banner)


    override fun bindData(cardBean: CommonCardBean<Any>, pos: Int) {

        try {
            val type = ConsultListEmptyTypeToken().type
            val beanList = JsonUtil.fromJson<List<ConsultListEmptyBean>>(cardBean.item, type)
            // After this early return the row stays GONE and no view below is touched.
            if (beanList == null || beanList.isEmpty()) {
                itemView.visibility = View.GONE
                return
            } else {
                itemView.visibility = View.VISIBLE
            }
            val bean = beanList[0]

            //图片
            val cover = bean.cover
            if (cover.isNullOrEmpty().not()) {
                // Only the first cover's image is used, and it is loaded only when non-empty and
                // not the text "null".
                val coversBean = bean.cover[0].image
                if (coversBean.isNullOrEmpty().not() && coversBean != "null")
                    iconImageView.setImageURI(coversBean)
            }

            // Reset first, so a missing buttonVo or button text leaves the label empty.
            orderView.text = ""
            val buttonBean = bean.buttonVo
            if (buttonBean != null) {
                val text = buttonBean.text
                if (text.isNullOrEmpty().not() && text != "null")
                    orderView.text = text
            }

            // buttonVo is read at tap time; a null buttonVo gives a null scheme, which fails the
            // check, so nothing opens.
            orderView.setOnClickListener {
                val buttonVo = bean.buttonVo
                if (buttonVo?.scheme.isNullOrEmpty().not() && buttonVo?.scheme != "null")
                    SchemeRouter.getInstance().openScheme(context, buttonVo?.scheme!!)
            }

            // Cleared before the check, so an absent or "null" recommendation shows nothing.
            contentView.text = ""
            val emptyRecommendWord = bean.emptyRecommendWord
            if (emptyRecommendWord.isNullOrEmpty().not() && emptyRecommendWord != "null")
                contentView.text = bean.emptyRecommendWord

        } catch (e: Exception) {
            // Parse or bind failures are logged with the card type and the exception.
            Logger.e("mylog", "cardType 128 解析失败 $e")
        }

    }


}
