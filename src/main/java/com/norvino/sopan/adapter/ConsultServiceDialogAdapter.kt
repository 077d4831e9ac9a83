package com.norvino.sopan.adapter

import android.content.Context
import com.norvino.sopan.R
import com.norvino.sopan.bean.ServiceItemBean
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder

/**
 * The price grid of a consultation service: each type with its price for one session of the
 * service's duration (ms).
 */
class ConsultServiceDialogAdapter(context: Context) : BaseRecycleAdapter<ServiceItemBean>(context) {

    private var duration: Long? = null

    fun setData(properties: List<ServiceItemBean>, duration: Long?) {
        this.duration = duration
        setData(properties)
    }

    override fun getLayoutId(): Int = R.layout.item_consult_service_price

    override fun convert(holder: BaseRecycleViewHolder, bean: ServiceItemBean, position: Int) {
        holder.setText(R.id.tv_name, bean.desc ?: bean.name)
        val minutes = duration?.let { "/${it / 60000}分钟" } ?: ""
        holder.setText(R.id.tv_price, "¥${bean.price}$minutes")
    }
}
