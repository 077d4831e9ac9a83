/*
 * Fills one row per consultant from the base adapter's bind callback: the first cover image, the
 * name and the price. The whole row opens the consultant's detail scheme through SchemeRouter.
 */
package com.norvino.sopan.adapter

import android.content.Context
import com.facebook.drawee.view.SimpleDraweeView
import com.norvino.sopan.R
import com.norvino.sopan.bean.ConsultationListBean
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder

import app.util.SchemeRouter

/**
 * Recommended consultants: photo, name and price; a tap opens the consultant's page. from names
 * the page that lists them.
 */
class ConsultationAdapter(mContext: Context, from: String) : BaseRecycleAdapter<ConsultationListBean>(mContext) {

    override fun getLayoutId(): Int = R.layout.item_consultation

    override fun convert(holder: BaseRecycleViewHolder, bean: ConsultationListBean, position: Int) {
        holder.getView<SimpleDraweeView>(R.id.iv_consultant_cover).setImageURI(bean.covers?.firstOrNull()?.image)
        holder.setText(R.id.tv_consultant_name, bean.nickName)
        holder.setText(R.id.tv_consultant_price, "¥ ${bean.price}")
        // The click listener is set again on each bind, so a recycled row opens the consultant it
        // shows now.
        holder.getRootView().setOnClickListener {
            SchemeRouter.getInstance().openScheme(mContext, "zdhealth://doctor/consult_detail?doctorId=${bean.doctorId}")
        }
    }
}
