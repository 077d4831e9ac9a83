/*
 * Binds each DrChatHomeBean row into item_chattalk_list, showing the avatar, the name, the expiry
 * text and the used and remaining minutes. An optional action button takes its label and scheme
 * from the first buttonVoList entry, and a tap on it routes that scheme through SchemeRouter. A
 * tap anywhere else on the row opens NewDrOrderDetailActivity for the bean's orderId.
 */
package com.zendemex.ws.adapter

import android.content.Context
import android.view.View
import app.util.SchemeRouter
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.health_ui.R
import com.zendemex.ws.bean.DrChatHomeBean
import com.zendemex.ws.ui.order.NewDrOrderDetailActivity

class ChattalkHomeListAdapter(mContext: Context) : BaseRecycleAdapter<DrChatHomeBean>(mContext) {
    override fun getLayoutId(): Int {
        return com.norvino.sopan.R.layout.item_chattalk_list;
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: DrChatHomeBean, postion: Int) {
        holder.setImageUrl(R.id.iv_img, bean.avatar?.m)
        holder.setText(com.norvino.sopan.R.id.tv_name, bean.nickName)
        holder.setText(com.zendemex.base.R.id.tv_time, "有效期至${bean.serviceTime}")
        // Dividing by 60000 turns milliseconds into minutes, so a duration of 5400000 shows as 90.
        holder.setText(
                com.norvino.sopan.R.id.tv_left_time,
                "共 ${bean.duration / 60000} 分钟/剩余${bean.overDuration / 60000}分钟"
        )
        if (!bean.buttonVoList.isNullOrEmpty()) {
            holder.setVisible(com.norvino.sopan.R.id.tv_see_more, true)
            holder.setText(
                    com.norvino.sopan.R.id.tv_see_more,
                    bean.buttonVoList!![0].text
            )
            holder.getView<View>(com.norvino.sopan.R.id.tv_see_more).setOnClickListener {
                SchemeRouter.getInstance()
                        .openScheme(mContext, bean.buttonVoList!![0].scheme)
            }
        } else {
            // The button is hidden explicitly so that a reused row view does not keep the button
            // of an earlier bean.
            holder.setVisible(com.norvino.sopan.R.id.tv_see_more, false)
        }


        holder.getConvertView().setOnClickListener {
            NewDrOrderDetailActivity.start(mContext, bean.orderId)
        }
    }
}
