/*
 * Renders a list of consult orders as RecyclerView rows, with an optional trailing footer row.
 * `getItemViewType` and `getLayoutId` work as a pair: type 0 selects the footer layout and any
 * other type selects the order row layout. `convertNormal` binds the shared fields and the row
 * click, then hands off to `bindStatus`. `bindStatus` branches on the constructor value `start`.
 * It maps each `orderStatus` code to a label and colour, and calls `addButtons` to rebuild the
 * action buttons from the entity's `buttonVoList`. A button whose scheme path is "/delete/order"
 * reports the order id and bound position through the callback registered with `deleteOrder()`. In
 * the non-1 branch, the `RxTimer` is read per position for countdown text, so that text only
 * changes when the row is bound again.
 */
package com.norvino.sopan.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.ixrorel.basic.utils.TimeUtils
import com.ixrorel.basic.utils.UIUtils
import com.norvino.sopan.R
import com.norvino.sopan.bean.ConsultListEntity
import com.norvino.sopan.ui.me.consultorpour.ConsultOrPourOrderActivity
import app.util.setTextStyle
import app.util.toStringPrice
import app.util.RxTimer
import app.util.SchemeRouter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.base.BaseViewTypeRecycleAdapter
import com.zendemex.base.view.Button
import java.net.URL

/**
 * 咨询列表
 */
class ConsultListAdapter(context: Context, val start: Int, var rxTimer: RxTimer) : BaseViewTypeRecycleAdapter<ConsultListEntity>(context) {

    /**
     * When `hasFooter()` is true, only position `itemCount - 1` gets type 0 and so the footer
     * layout. Every other position returns 17, and `getLayoutId` only needs it to differ from 0.
     */
    override fun getItemViewType(position: Int): Int {
        return if (hasFooter() && position == itemCount - 1) {
            0
        } else {
            17
        }
    }

    @SuppressLint("ResourceAsColor")
    override fun convertNormal(holder: BaseRecycleViewHolder, bean: ConsultListEntity?, position: Int) {
        // The catch logs any exception, and the row keeps whatever had been bound before the
        // failing step.
        try {
            // `createTime` is formatted to seconds precision. A missing time passes null straight
            // to `setText`.
            holder.setText(R.id.txt_time, bean?.ext?.createTime?.let { TimeUtils.format(it, "yyyy-MM-dd HH:mm:ss") })
            // `getOrNull(0)` turns an empty or null covers list into a null URL instead of
            // throwing.
            holder.setImageUrl(R.id.img_consult, bean?.ext?.covers?.getOrNull(0)?.images?.s)
            bindStatus(bean, holder, position)
            // The listener is replaced on every bind so a recycled row opens the order of its
            // current bean. It does nothing when `consultOrderId` is null, and `mContext` must be
            // an Activity for the start call.
            holder.convertView.setOnClickListener {
                bean?.ext?.consultOrderId?.let { it1 ->
                    ConsultOrPourOrderActivity.start(mContext as Activity, start.toString(),
                            it1
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("ResourceAsColor")
    private fun bindStatus(bean: ConsultListEntity?, holder: BaseRecycleViewHolder, position: Int) {
        // `start` 1 uses the appointment-time layout, with a selected state on `txt_stat`. Any
        // other value uses the countdown, used-time and online-badge variant.
        when (start) {
            1 -> {
                // Status codes not listed here, or a null status, leave `txt_stat` and
                // `consult_type` as a recycled row last had them.
                when (bean?.ext?.orderStatus) {
                    0 -> {
                        //待付款
                        holder.setText(R.id.txt_stat, "待支付")
                        holder.setTextColorHex(R.id.txt_stat, "#FF467F")
                        // Only status 1 sets `txt_stat` selected. Every other listed status clears
                        // it so a reused view does not keep the selected look.
                        holder.setSelected(R.id.txt_stat, false)
                        holder.setVisible(R.id.consult_type, true)
                    }

                    1 -> {
                        holder.setText(R.id.txt_stat, "待咨询")
                        holder.setTextColor(R.id.txt_stat, ContextCompat.getColor(mContext, R.color.color_303030))
                        holder.setSelected(R.id.txt_stat, true)
                        holder.setVisible(R.id.consult_type, true)
                    }

                    2 -> {
                        holder.setText(R.id.txt_stat, "待评价")
                        holder.setTextColor(R.id.txt_stat, ContextCompat.getColor(mContext, R.color.color_303030))
                        holder.setSelected(R.id.txt_stat, false)
                        holder.setVisible(R.id.consult_type, true)
                    }

                    3 -> {
                        //已完成
                        holder.setText(R.id.txt_stat, "已完成")
                        holder.setTextColor(R.id.txt_stat, ContextCompat.getColor(mContext, R.color.color_303030_50))
                        holder.setSelected(R.id.txt_stat, false)
                        holder.setVisible(R.id.consult_type, true)
                    }

                    // Status 6 is the only case in this branch that hides `consult_type`.
                    6 -> {
                        holder.setVisible(R.id.consult_type, false)
                        holder.setText(R.id.txt_stat, "已取消")
                        holder.setTextColor(R.id.txt_stat, ContextCompat.getColor(mContext, R.color.color_303030_50))
                        holder.setSelected(R.id.txt_stat, false)
                    }

                    // Codes 4 and 7 both render as refunded.
                    4, 7 -> {
                        //已退款
                        holder.setText(R.id.txt_stat, "已退款")
                        holder.setTextColor(R.id.txt_stat, ContextCompat.getColor(mContext, R.color.color_303030_50))
                        holder.setSelected(R.id.txt_stat, false)
                        holder.setVisible(R.id.consult_type, true)
                    }

                    5 -> {
                        //    待完善信息
                        holder.setText(R.id.txt_stat, "待完善信息")
                        holder.setTextColorHex(R.id.txt_stat, "#FF467F")
                        holder.setSelected(R.id.txt_stat, false)
                        holder.setVisible(R.id.consult_type, true)
                    }
                }
                holder.setText(R.id.txt_ask_type, bean?.ext?.serviceName)
                holder.setText(R.id.txt_title, bean?.title)
                holder.setText(R.id.txt_price, "¥${bean?.ext?.price?.let { toStringPrice(it) }}")
                (holder.getView(R.id.txt_price) as TextView).apply {
                    // The `setTextStyle` extension is reapplied on each bind, after the price text
                    // is set.
                    setTextStyle(mContext)
                }
                // `appointmentTime` is inserted as it stands, with no formatting.
                holder.setText(R.id.txt_yu_time, "预约时间：${bean?.ext?.appointmentTime}")
                // Buttons are rebuilt only when an order id exists, because the delete callback
                // needs it.
                bean?.ext?.consultOrderId?.let {
                    addButtons(holder, bean, position, it)
                }

            }
            else -> {
                when (bean?.ext?.orderStatus) {
                    0 -> {
                        //待付款
                        holder.setText(R.id.txt_stat, "待支付")
                        holder.setTextColorHex(R.id.txt_stat, "#FF467F")
                        holder.setVisible(R.id.consult_type, false)
                    }

                    1 -> {
                        holder.setText(R.id.txt_stat, "待倾诉")
                        holder.setTextColor(R.id.txt_stat, ContextCompat.getColor(mContext, R.color.color_303030))
                        holder.setVisible(R.id.consult_type, true)

                        // `Long.MAX_VALUE` from the timer means this position has no countdown. In
                        // that case `consult_type` is shown but its text is not rewritten here.
                        if (rxTimer.getRemainingTime(position) != Long.MAX_VALUE) {
                            holder.setText(R.id.consult_type, "${rxTimer.formatRemainingTime(position)}后失效")
                        }
                    }

                    2 -> {
                        //待评价
                        holder.setText(R.id.txt_stat, "待评价")
                        holder.setTextColor(R.id.txt_stat, ContextCompat.getColor(mContext, R.color.color_303030))
                        holder.setVisible(R.id.consult_type, false)
                    }

                    3 -> {
                        //已完成
                        holder.setText(R.id.txt_stat, "已完成")
                        holder.setTextColor(R.id.txt_stat, ContextCompat.getColor(mContext, R.color.color_303030_50))
                        holder.setVisible(R.id.consult_type, false)
                    }

                    6 -> {
                        holder.setVisible(R.id.consult_type, false)
                        holder.setText(R.id.txt_stat, "已取消")
                        holder.setTextColor(R.id.txt_stat, ContextCompat.getColor(mContext, R.color.color_303030_50))
                    }

                    4, 7 -> {
                        //已退款
                        holder.setText(R.id.txt_stat, "已退款")
                        holder.setTextColor(R.id.txt_stat, ContextCompat.getColor(mContext, R.color.color_303030_50))
                        holder.setVisible(R.id.consult_type, false)
                    }

                    5 -> {
                        //    待完善信息
                        holder.setText(R.id.txt_stat, "待完善信息")
                        holder.setTextColorHex(R.id.txt_stat, "#FF467F")
                        holder.setVisible(R.id.consult_type, false)
                    }
                }
                holder.setText(R.id.txt_ask_type, bean?.ext?.serviceName)
                holder.setText(R.id.txt_title, bean?.title)
                holder.setText(R.id.txt_price, "¥${bean?.ext?.price?.let { toStringPrice(it) }}")

                // Only a used time of exactly 0 hides the line; any other value shows it.
                if (bean?.ext?.usedTime == 0L) {
                    holder.setVisible(R.id.txt_yu_time, false)
                } else {
                    holder.setVisible(R.id.txt_yu_time, true)
                    // Milliseconds are converted to whole minutes, rounded up. For example, 90000
                    // ms gives 1.5, which becomes 2 minutes, while 60000 ms gives exactly 1.
                    holder.setText(R.id.txt_yu_time, "已用时长：${bean?.ext?.usedTime?.let { (Math.ceil(it.div(60000.toDouble())).toInt()) }}分钟")
                }
                bean?.ext?.consultOrderId?.let {
                    addButtons(holder, bean, position, it)
                }
                // In this branch the online badge is always visible; its style depends on `onLine`
                // below.
                holder.setVisible(R.id.txt_invite_pour, true)

                //聊天类型(: "0:离线，1：在线，2：通话中")
                (holder.getView(R.id.txt_invite_pour) as TextView).apply {
                    // Only codes 0, 1 and 2 restyle the badge. Any other value keeps the colour,
                    // background and text from the row's previous bind.
                    when(bean?.ext?.onLine){
                        1 ->{
                            setTextColor(ResourcesCompat.getColor(mContext.resources,R.color.color_b582ff,null))
                            setBackgroundResource(R.drawable.shape_a10_b582ff_r1)
                            text = "在线"
                        }
                        0 ->{
                            setTextColor(mContext.resources.getColor(R.color.color_333333))
                            setBackgroundResource(R.drawable.shape_a10_333333_r1)
                            text = "离线"
                        }
                        2 ->{
                            setTextColor(mContext.resources.getColor(R.color.color_ff4444))
                            setBackgroundResource(R.drawable.shape_a10_ff4444_r1)
                            text = "通话中"
                        }
                    }
                }

            }
        }

    }

    /**
     * `layout_button` is cleared first because rows are recycled, and without it buttons from
     * earlier binds would pile up. Each button is 82×30 dp.
     */
    private fun addButtons(holder: BaseRecycleViewHolder, bean: ConsultListEntity?, position: Int, orderId: String) {
        val layout = holder.getView(R.id.layout_button) as LinearLayout
        layout.removeAllViews()
        // A null buttonVoList adds no buttons.
        for ((index, buttonVo) in bean?.ext?.buttonVoList.orEmpty().withIndex()) {
            val button = Button(mContext)
            button.gravity = Gravity.CENTER
            button.text = buttonVo.text
            button.setOnClickListener {
                // Only a scheme that parses to a URL with path "/delete/order" triggers an action,
                // and other schemes are ignored. The position passed on is the one captured when
                // this row was bound.
                if (SchemeRouter.getInstance().parseUrl(buttonVo.scheme) != null) {
                    val url: URL = SchemeRouter.getInstance().parseUrl(buttonVo.scheme)
                    if (url.path == "/delete/order") {
                        deleteOrder?.invoke(orderId, position)
                    }
                }
            }
            val layoutParams = LinearLayout.LayoutParams(UIUtils.dp2px(mContext, 82), UIUtils.dp2px(mContext, 30))
            // Only buttons after the first get a 20 dp left gap. For example, three buttons span
            // 82·3 + 20·2 = 286 dp.
            if (index != 0) {
                layoutParams.leftMargin = UIUtils.dp2px(mContext, 20)
            }
            layout.addView(button, layoutParams)
        }
    }

    /**
     * The footer layout needs no binding, so nothing is done here.
     */
    override fun convertFooter(holder: BaseRecycleViewHolder?, position: Int) {

    }

    override fun getLayoutId(viewType: Int): Int {
        return if (viewType == 0) {
            R.layout.item_footer
        } else {
            R.layout.item_consult_list_layout
        }
    }

    /**
     * Stays null until `deleteOrder()` registers a callback. Until then, the delete button's
     * `invoke?.` does nothing.
     */
    private var deleteOrder: ((String, Int) -> Unit)? = null

    private var inWaitRoom: ((String, obj: Any?) -> Unit)? = null

    /**
     * Replaces any earlier delete callback, and passing null turns the delete buttons into no-ops.
     */
    fun deleteOrder(deleteOrder: ((String, Int) -> Unit)?) {
        this.deleteOrder = deleteOrder
    }

    /**
     * Stores the waiting-room callback, replacing any earlier one; passing null clears it.
     */
    fun inWaitRoom(inWaitRoom: ((String, obj: Any?) -> Unit)?) {
        this.inWaitRoom = inWaitRoom
    }
}
