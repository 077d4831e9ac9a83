/*
 * Binds paged order entries (ListBean wrapping DrOrderListBean) into order rows, plus an optional
 * footer row. Each row shows avatar, title, price, creation time and status text, then fills two
 * content lines by the current user's member type: doctors see the service type and appointment
 * time, others see voice duration and time used. Action buttons come from buttonVoList. The host
 * registers a callback through inWaitRoom, and convertNormal passes it the first button with
 * tv_action_more and, for non-doctors, the second button with tv_money_back. Tapping a row opens
 * the order detail screen for that orderId.
 */
package com.zendemex.ws.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import com.ixrorel.basic.utils.TimeUtils
import com.norvino.sopan.R
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.base.BaseViewTypeRecycleAdapter
import com.zendemex.base.bean.ListBean
import com.zendemex.base.dao.CurrentData
import com.zendemex.ws.bean.ButtonVo
import com.zendemex.ws.bean.DrOrderListBean
import com.zendemex.ws.ui.order.NewDrOrderDetailActivity
import com.zendemex.ws.ui.order.OrderListFragment
import com.zendemex.ws.ui.work.NewConsultWorkFragment
import com.zendemex.base.constant.AppConstants
import app.common.StringUtils
import app.util.setTextStyle
import app.util.toStringPrice

class OrderListAdapter(context: Context) :
    BaseViewTypeRecycleAdapter<ListBean<DrOrderListBean>>(context) {

    val context = context
    /**
     * This stays null until inWaitRoom is called. Rows bound before then show the button views but
     * never hand them to the callback.
     */
    private var mInWaitRoom: ((buttonVo: ButtonVo, view: TextView) -> Unit)? = null

    override fun convertNormal(
        holder: BaseRecycleViewHolder,
        bean: ListBean<DrOrderListBean>,
        position: Int
    ) {
        holder.setImageUrl(
            R.id.iv_img,
            bean.ext.avatar?.m
        )
        holder.setText(R.id.tv_name, bean.title)
        val tv = holder.getView<View>(R.id.tv_od_price) as TextView
        tv.setTextStyle(mContext)
        holder.setText(R.id.tv_od_price, "¥" + toStringPrice(bean.ext.price))
        holder.setText(R.id.tv_time, TimeUtils.format(bean.ext.createTime, "yyyy-MM-dd HH:mm"))
        holder.setText(
            R.id.tv_od_type, OrderListFragment.getStatusText(
                bean.ext.orderStatus
            )
        )
        // Index 0 is read only after buttonVoList passes the non-empty check.
        if (StringUtils.isNotEmpty(bean.ext.buttonVoList)) {
            holder.setVisible(R.id.tv_action_more, true)
            mInWaitRoom?.invoke(
                bean.ext.buttonVoList[0],
                holder.getView<TextView>(R.id.tv_action_more)
            )
        } else {
            holder.setVisible(R.id.tv_action_more, false)
        }
        // The member type is read fresh on every bind, so all rows follow whoever CurrentData
        // holds at that moment.
        val user = CurrentData.user()
        if (user.memberBean.type == AppConstants.MEMBER_TYPE_DOCTOR) {
            holder.setText(R.id.tv_content, NewConsultWorkFragment.getTypeText(bean.ext.serviceType))
            if (StringUtils.isNotEmpty(bean.ext.worktime)) {
                holder.setText(R.id.tv_content_2, "预约时间:" + bean.ext.worktime)
            } else {
                holder.setText(R.id.tv_content_2, "预约时间:" + bean.ext.serviceInfo)
            }
        } else {//语音
            // duration is in milliseconds and integer division gives whole minutes, truncated:
            // 150000 becomes "2分钟语音倾诉".
            holder.setText(
                R.id.tv_content,
                "${bean.ext.duration / 60000}分钟语音倾诉"
            )
            // The line is cleared explicitly so a recycled row does not keep the previous order's
            // used time.
            if (bean.ext.overDuration == 0L) {
                holder.setText(R.id.tv_content_2, "")
            } else {
                holder.setText(R.id.tv_content_2, "已用时长:${bean.ext.overDuration / 60000}分钟")
            }
            // The refund-style button needs index 1, hence the size > 1 check.
            if (bean.ext.buttonVoList.size > 1) {
                holder.getView<View>(R.id.tv_money_back).visibility = View.VISIBLE
                var schem = bean.ext.buttonVoList[1].scheme
                // 跳转链接只补充一次头像、昵称、内容和价格参数
                if (schem.contains("?") && !schem.contains("imageUrl")) {
                    bean.ext.buttonVoList[1].scheme =
                        bean.ext.buttonVoList[1].scheme + "&imageUrl=" + bean.ext.avatar?.m
                    bean.ext.buttonVoList[1].scheme =
                        bean.ext.buttonVoList[1].scheme + "&name=" + bean.ext.nickName
                    bean.ext.buttonVoList[1].scheme =
                        bean.ext.buttonVoList[1].scheme + "&content=" + (bean.ext.duration / 60000).toString() + "分钟语音倾诉"
                    bean.ext.buttonVoList[1].scheme =
                        bean.ext.buttonVoList[1].scheme + "&price=¥" + bean.ext.price
                }
                mInWaitRoom?.invoke(
                    bean.ext.buttonVoList[1],
                    holder.getView<TextView>(R.id.tv_money_back)
                )
            } else {
                holder.getView<View>(R.id.tv_money_back).visibility = View.GONE
            }
        }
        // The listener is replaced on every bind so it captures this row's orderId, not that of a
        // recycled row.
        holder.getConvertView().setOnClickListener {
            NewDrOrderDetailActivity.start(mContext, bean.ext.orderId)
        }
    }

    fun inWaitRoom(inWaitRoom: (buttonVo: ButtonVo, view: TextView) -> Unit) {
        mInWaitRoom = inWaitRoom
    }

    /**
     * The footer text gets a grey background, and ll_root is hidden in the footer layout.
     */
    override fun convertFooter(holder: BaseRecycleViewHolder?, position: Int) {
        holder?.getView<AppCompatTextView>(R.id.tv_footer)?.let {
            it.setBackgroundColor(
                ResourcesCompat.getColor(
                    mContext.resources,
                    R.color.color_f4f4f4,
                    null
                )
            )
        }
        holder?.setVisible(R.id.ll_root, false)
    }

    /**
     * Only the last position gets view type 0, and only when a footer exists. Every other row is
     * type 17.
     */
    override fun getItemViewType(position: Int) =
        if (hasFooter() && position == itemCount - 1) 0 else 17

    /**
     * Type 0 maps to the footer layout, and any other type to the order row.
     */
    override fun getLayoutId(viewType: Int) =
        if (viewType == 0) {
            R.layout.item_footer
        } else {
            R.layout.item_order_list
        }

    fun test() {}

}
