/*
 * Shows each TimePointBean as a single time label, formatting timeLong with
 * TimeUtil.formatDateTime using format 8 when isShow is true.
 */
package com.zendemex.ws.adapter

import android.content.Context
import com.zendemex.base.R
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.ws.bean.TimePointBean
import app.util.TimeUtil

//咨询时间
class ConsultServiceTimePointAdapter(val mContext: Context) :
    BaseRecycleAdapter<TimePointBean>(mContext) {
    override fun getLayoutId(): Int {
        return com.norvino.sopan.R.layout.item_consult_service_time_point
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: TimePointBean, postion: Int) {
        if (bean.isShow) {
            holder.setText(R.id.tv_time, TimeUtil.formatDateTime(bean.timeLong, 8))
        } else {
            // The text is set to an empty string so that a reused row does not keep an earlier
            // time.
            holder.setText(R.id.tv_time, "")
        }
    }
}
