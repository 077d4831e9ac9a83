/*
 * Binds each service's icon, title and content into a row. The content line shows only when the
 * adapter was built with type 1; otherwise it is set but hidden.
 */
package com.norvino.sopan.adapter

import android.content.Context
import com.facebook.drawee.view.SimpleDraweeView
import com.norvino.sopan.R
import com.norvino.sopan.bean.ServiceRightsBean
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder

/**
 * The services an album includes: icon and name. type 1 adds what each service gives.
 */
class SchoolHomeServiceAdapter(mContext: Context, private val type: Int) : BaseRecycleAdapter<ServiceRightsBean>(mContext) {

    override fun getLayoutId(): Int = R.layout.item_school_service

    override fun convert(holder: BaseRecycleViewHolder, bean: ServiceRightsBean, position: Int) {
        holder.getView<SimpleDraweeView>(R.id.iv_service_icon).setImageURI(bean.icon)
        holder.setText(R.id.tv_service_title, bean.title)
        holder.setText(R.id.tv_service_content, bean.content)
        // Visibility is set on every bind, so a recycled row never keeps a stale one.
        holder.setVisible(R.id.tv_service_content, type == 1)
    }
}
