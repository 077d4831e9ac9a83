/*
 * Renders a list of consultation orders, with an optional footer row as the last item, in a
 * RecyclerView. getItemViewType gives the footer type 0 and splits orders into normal and
 * highlighted types by status. onCreateViewHolder builds the same ViewHolder2 for both order
 * types, and onBindViewHolder hands it the bean and the two callbacks stored by inWaitRoom and
 * setRefresh. Each order holder can own a CountDownTimer that bindData starts for in-progress and
 * pending rows, and that onViewRecycled cancels. The callbacks are read at bind time, so
 * registering one only affects rows bound after that call.
 */
package com.zendemex.ws.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.util.setTextStyle
import app.util.toStringPrice
import app.util.SchemeRouter
import app.util.TimeUtil
import com.ixrorel.basic.utils.UIUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.norvino.sopan.R
import com.norvino.sopan.ui.me.CustomerActivity
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.base.BaseViewTypeRecycleAdapter
import com.zendemex.base.view.Button
import com.zendemex.ws.bean.ButtonVo
import com.zendemex.ws.bean.NewDrOrderListBean
import com.zendemex.ws.ui.order.NewDrOrderDetailActivity

/**
 * The view types are 0 for the footer and VIEW_TYPE_NORMAL (1) or VIEW_TYPE_HIGHLIGHT (2) for
 * orders, so an order type never collides with the footer type.
 */
class NewOrderListAdapter(val context: Context) : BaseViewTypeRecycleAdapter<NewDrOrderListBean>(context) {
    /**
     * Called by a row's enabled "开始咨询" (start consultation) button, with that row's ButtonVo.
     */
    private var mInWaitRoom: ((buttonVo: ButtonVo) -> Unit)? = null
    /**
     * Handed to ConfirmCountDownTimer and invoked when a pending order's 24-hour countdown
     * finishes.
     */
    private var mRefresh: (() -> Unit)? = null
    
    /**
     * Mirrors the layout choice in onCreateViewHolder: the footer layout for type 0, the order
     * layout for both order types.
     */
    override fun getLayoutId(viewType: Int): Int {
        return if (viewType == 0) {
            R.layout.item_footer
        } else {
            R.layout.item_new_order_list
        }
    }

    /**
     * Nothing is bound here because onBindViewHolder below binds both row kinds itself.
     */
    override fun convertFooter(holder: BaseRecycleViewHolder?, position: Int) {

    }

    override fun convertNormal(holder: BaseRecycleViewHolder, bean: NewDrOrderListBean, position: Int) {

    }

    /**
     * The base binding runs first, then the row is bound by type; the casts hold because
     * onCreateViewHolder builds a FooterViewHolder only for type 0.
     */
    override fun onBindViewHolder(holder: BaseRecycleViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Every non-zero type (normal or highlighted) is a ViewHolder2, and data[position] is the
        // order at that position.
        if (getItemViewType(position) != 0) {
            val viewHolder = holder as ViewHolder2
            viewHolder.bindData(data[position], mInWaitRoom, mRefresh)
        }else{
            val viewHolder = holder as FooterViewHolder
            viewHolder.bindFooter()
        }
    }

    /**
     * Statuses 1 (in progress) and 8 (pending confirmation) are highlighted and all others are
     * normal. For example, with a footer present and itemCount of 6, position 5 is the footer and
     * positions 0 to 4 map by status.
     */
    override fun getItemViewType(position: Int): Int {
        return if (hasFooter()) {
            // The footer always takes the last position, so no order is looked up for it.
            if (position == itemCount - 1) {
                //底部加载项
                0
            } else {
                //普通订单数据和高亮数据两种样式
                when (data[position].orderStatus) {
                    // 进行中
                    1-> VIEW_TYPE_HIGHLIGHT
                    // 待确认
                    8-> VIEW_TYPE_HIGHLIGHT
                    else-> VIEW_TYPE_NORMAL
                }
            }
        } else {
            // With no footer, every position maps to an order.
            when (data[position].orderStatus) {
                // 进行中
                1-> VIEW_TYPE_HIGHLIGHT
                // 待确认
                8-> VIEW_TYPE_HIGHLIGHT
                else-> VIEW_TYPE_NORMAL
            }
        }
    }

    /**
     * Stores the handler for the start-consultation button. Rows that are already bound keep the
     * handler they were given.
     */
    fun inWaitRoom(inWaitRoom: (buttonVo: ButtonVo) -> Unit) {
        mInWaitRoom = inWaitRoom
    }

    /**
     * Stores the callback run when a pending order's confirmation countdown ends.
     */
    fun setRefresh(refresh: () -> Unit) {
        mRefresh = refresh
    }

    /**
     * Inflates with parent and attachToRoot false so that RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecycleViewHolder {
        return when (viewType) {
            0 -> {
                val inflate = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_footer, parent, false)
                FooterViewHolder(mContext, inflate)
            }

            else -> {
                val inflate = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_new_order_list, parent, false)
                ViewHolder2(mContext, inflate)
            }
        }
    }

    /**
     * Cancels and drops the row's timer so a recycled view stops receiving ticks from the order it
     * showed before.
     */
    override fun onViewRecycled(holder: BaseRecycleViewHolder) {
        super.onViewRecycled(holder)
        when (holder) {
            is ViewHolder2 -> {
                holder.mCountDownTimer?.cancel()
                holder.mCountDownTimer = null
            }
        }
    }

    /**
     * Looks up every child view once at construction, so bindData only sets values on them.
     */
    class ViewHolder2(mContext: Context, view: View) : BaseRecycleViewHolder(view, mContext) {
        val root = getView<View>(R.id.root)
        val llButton = getView<LinearLayout>(R.id.ll_button) //按钮
        val tvOrderStatus = getView<AppCompatTextView>(R.id.tv_order_status) //状态
        val tvServiceType = getView<AppCompatTextView>(R.id.tv_type) //服务类型
        val tvCountDown = getView<AppCompatTextView>(R.id.tv_count_down) //倒计时
        val ivImage = getView<SimpleDraweeView>(R.id.iv_img) //封面
        val tvContent = getView<AppCompatTextView>(R.id.tv_content) //标题内容
        val tvAppointment = getView<AppCompatTextView>(R.id.tv_appointment) //日期时间
        val tvName = getView<AppCompatTextView>(R.id.tv_name) //昵称
        val tvPrice = getView<AppCompatTextView>(R.id.tv_price) //价格
        val tvLongServiceCount = getView<AppCompatTextView>(R.id.tv_long_service_count) //次数
        /**
         * Set by bindData, and cancelled both there and in onViewRecycled.
         */
        var mCountDownTimer: CountDownTimer? = null

        @SuppressLint("SetTextI18n")
        fun bindData(bean: NewDrOrderListBean, mInWaitRoom: ((buttonVo: ButtonVo) -> Unit)?, mRefresh: (() -> Unit)?) {
            // An empty or missing appointment time hides the line, so no blank gap is left.
            if (bean.appointmentTime.isNullOrEmpty()) tvAppointment.visibility = View.GONE
            else {
                tvAppointment.visibility = View.VISIBLE
                tvAppointment.text = bean.appointmentTime
            }
            // Only the first cover image is shown.
            if (!bean.covers.isNullOrEmpty()) {
                ivImage.setImageURI(bean.covers[0].image)
            }else{
                ivImage.setImageURI("www")
            }
            tvContent.text = bean.serviceTitle
            // Decides below whether the start-consultation button is enabled. It becomes true only
            // for an in-progress order whose start is at most 15 minutes away or already past.
            var mCanStartServie = false
            // The holder is reused across orders, so a timer left from the previous order is
            // stopped before this one is bound.
            mCountDownTimer?.cancel()
            when (bean.orderStatus) {
                //进行中
                1 -> {
                    tvOrderStatus.text = "进行中"
                    tvOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_ff4444))
                    mCanStartServie = false
                    // The start time is converted with toLong and compared with
                    // System.currentTimeMillis, so it is treated as epoch milliseconds.
                    val startTime = bean.startTime
                    if (startTime != null) {
                        // The window is 15 × 60000 = 900000 ms. A start 10 minutes ahead gives
                        // 600000, which is inside; a start 20 minutes ahead gives 1200000, which
                        // hides the countdown and leaves the button disabled.
                        if (startTime.toLong() - System.currentTimeMillis() <= 15 * 60000L) {
                            tvCountDown.visibility = View.VISIBLE
                            // A start time that has already passed gives a negative value, so the
                            // else branch below hides the countdown, yet consulting still becomes
                            // possible.
                            val mExpireTime = startTime.toLong() - System.currentTimeMillis()
                            // Less than one second left is too short for a one-second tick, so no
                            // timer is started.
                            if (mExpireTime >= 1000) {
                                mCountDownTimer?.cancel()
                                mCountDownTimer = null
                                mCountDownTimer = StartCountDownTimer(mExpireTime, 1000, this)
                                mCountDownTimer?.start()
                            } else {
                                tvCountDown.visibility = View.GONE
                                mCountDownTimer?.cancel()
                            }
                            mCanStartServie = true
                        } else {
                            mCanStartServie = false
                            tvCountDown.visibility = View.GONE
                            mCountDownTimer?.cancel()
                        }
                    } else {
                        mCanStartServie = false
                        tvCountDown.visibility = View.GONE
                        mCountDownTimer?.cancel()
                    }
                }
                //待确认
                8 -> {
                    tvOrderStatus.text = "待确认"
                    tvOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_ff4444))
                    val payTime = bean.payTime
                    if (payTime != null) {
                        // The time since payment is checked against a 24-hour window of 86400000
                        // ms.
                        val elapsedTime = System.currentTimeMillis() - payTime.toLong()
                        if (elapsedTime <= 24 * 60 * 60 * 1000L) {
                            tvCountDown.visibility = View.VISIBLE
                            val limitTime = 24 * 60 * 60 * 1000L
                            // The countdown is the time left in that window. A payment made 23
                            // hours ago (82800000 ms) leaves 3600000 ms, a one-hour countdown.
                            val countDownTime = limitTime - (System.currentTimeMillis() - payTime.toLong())
                            // ConfirmCountDownTimer receives mRefresh so that, when the window
                            // ends, the list can be reloaded rather than left showing a stale
                            // pending row.
                            if (countDownTime >= 1000) {
                                mCountDownTimer?.cancel()
                                mCountDownTimer = null
                                mCountDownTimer = ConfirmCountDownTimer(countDownTime, 1000, this,mRefresh)
                                mCountDownTimer?.start()
                            } else {
                                tvCountDown.visibility = View.GONE
                                mCountDownTimer?.cancel()
                            }
                        } else {
                            tvCountDown.visibility = View.GONE
                        }
                    } else {
                        tvCountDown.visibility = View.GONE
                    }
                }
                //已完成
                3 -> {
                    tvOrderStatus.text = "已完成"
                    tvOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999))
                    tvCountDown.visibility = View.GONE
                }
                //  已退款
                4 -> {
                    tvOrderStatus.text = "已退款"
                    tvOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999))
                    tvCountDown.visibility = View.GONE
                }

                //已拒绝
                10 -> {
                    tvOrderStatus.text = "已拒绝"
                    tvOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999))
                    tvCountDown.visibility = View.GONE
                }
                //  退款中
                11 -> {
                    tvOrderStatus.text = "退款中"
                    tvOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999))
                    tvCountDown.visibility = View.GONE
                }
                else -> {
                    // Unknown statuses clear the label so that text from a reused row does not
                    // remain.
                    tvOrderStatus.text = ""
                    tvCountDown.visibility = View.GONE
                }
            }

            // Service types 1, 2 and 3 are voice, video and face-to-face consultation; any other
            // value gives an empty label.
            tvServiceType.text = when (bean.serviceType) {
                //语音
                1 -> "语音咨询"
                //视频
                2 -> "视频咨询"
                //面对面咨询
                3 -> "面对面咨询"
                else -> ""
            }

            tvName.text = bean.nickName

            tvPrice.setTextStyle(mContext)
            // The price is formatted by toStringPrice and prefixed with the yuan sign.
            tvPrice.text = "¥${toStringPrice(bean.orderPrice)}"
            //长期服务有次数属性
            tvLongServiceCount.text = "共${bean.longServiceCount}次"
            // The buttons are built from the server's ButtonVo list. Their style and click action
            // are chosen by the button's label text.
            if (!bean.buttonVoList.isNullOrEmpty()) {
                // Old buttons are removed first because the holder may have shown another order's
                // buttons.
                llButton.removeAllViews()
                for (index in 0 until bean.buttonVoList.size) {
                    val buttonVo = bean.buttonVoList[index]
                    val button = Button(mContext)
                    button.text = buttonVo.text
                    button.gravity = Gravity.CENTER
                    button.width = UIUtils.dp2px(mContext, 82)
                    button.height = UIUtils.dp2px(mContext, 30)
                    // Confirm and case-entry buttons are filled, refund is grey, and the view,
                    // reschedule and reject actions are outlined. Each of these opens its scheme
                    // only when the scheme is non-empty.
                    when (button.text) {
                        "去确认", "确认", "录入个案" -> {
                            button.setTextColor(ContextCompat.getColor(mContext, R.color.color_white))
                            button.background = ContextCompat.getDrawable(mContext, R.drawable.shape_b582ff_r25)
                            button.setOnClickListener {
                                if (!buttonVo.scheme.isNullOrEmpty()) {
                                    SchemeRouter.getDefault().openScheme(mContext, buttonVo.scheme)
                                }
                            }
                        }
                        "退款" -> {
                            button.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999))
                            button.background = ContextCompat.getDrawable(mContext, R.drawable.shape_cfcfcf_ffffff_r25)
                            button.setOnClickListener {
                                if (!buttonVo.scheme.isNullOrEmpty()) {
                                    SchemeRouter.getDefault().openScheme(mContext, buttonVo.scheme)
                                }
                            }
                        }
                        "修改时间", "查看详情", "拒绝" -> {
                            button.setTextColor(ContextCompat.getColor(mContext, R.color.color_b582ff))
                            button.background = ContextCompat.getDrawable(mContext, R.drawable.shape_b582ff_ffffff_r25)
                            button.setOnClickListener {
                                if (!buttonVo.scheme.isNullOrEmpty()) {
                                    SchemeRouter.getDefault().openScheme(mContext, buttonVo.scheme)
                                }
                            }
                        }
                        "联系客服" -> {
                            button.setTextColor(ContextCompat.getColor(mContext, R.color.color_b582ff))
                            button.background = ContextCompat.getDrawable(mContext, R.drawable.shape_b582ff_ffffff_r25)
                            button.setOnClickListener {
                                mContext.startActivity(Intent(mContext, CustomerActivity::class.java))
                            }
                        }
                        "开始咨询" -> {
                            button.setTextColor(ContextCompat.getColor(mContext, R.color.color_white))
                            // The flag set in the status branch above decides whether this button
                            // is usable. For any status other than 1 it is false.
                            if (mCanStartServie) {
                                button.isClickable = true
                                button.background = ContextCompat.getDrawable(mContext, R.drawable.shape_b582ff_r25)
                                button.setOnClickListener {
                                    mInWaitRoom?.invoke(buttonVo)
                                }
                            } else {
                                // The empty listener keeps the disabled button from running the
                                // wait-room callback.
                                button.isClickable = false
                                button.background = ContextCompat.getDrawable(mContext, R.drawable.shape_e9d9ff_r25)
                                button.setOnClickListener { }
                            }
                        }
                        else -> {
                            button.setTextColor(ContextCompat.getColor(mContext, R.color.color_white))
                            button.background = ContextCompat.getDrawable(mContext, R.drawable.shape_b582ff_r25)
                            button.setOnClickListener {
                                if (!buttonVo.scheme.isNullOrEmpty()) {
                                    SchemeRouter.getDefault().openScheme(mContext, buttonVo.scheme)
                                }
                            }
                        }
                    }
                    val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    // Buttons are spaced 4dp apart, and the last one has no right margin so the
                    // row ends flush.
                    if (index != bean.buttonVoList.size - 1) {
                        params.rightMargin = UIUtils.dp2px(mContext, 4)
                    }
                    button.layoutParams = params
                    llButton.addView(button, params)
                }
            } else {
                llButton.removeAllViews()
            }
            // Tapping anywhere on the row opens the order detail for this consultOrderId.
            root.setOnClickListener {
                NewDrOrderDetailActivity.start(mContext, bean.consultOrderId)
            }
        }

        /**
         * Counts down to the consultation start and writes the remaining time into the holder's
         * countdown view every second.
         */
        class StartCountDownTimer(millisInFuture: Long, countDownInterval: Long, private val holder: ViewHolder2) : CountDownTimer(millisInFuture, countDownInterval) {
            /**
             * Shows zero minutes and seconds when the countdown ends, while the row keeps its
             * other content until it is bound again.
             */
            override fun onFinish() {
                holder.tvCountDown.text = "剩00分00秒"
            }

            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                // The remaining time is passed to TimeUtil.formatHms in whole seconds.
                holder.tvCountDown.text = "剩" + TimeUtil.formatHms(millisUntilFinished / 1000, 2)
            }
        }

        /**待确认剩余时间*/
        class ConfirmCountDownTimer(millisInFuture: Long, countDownInterval: Long, private val holder: ViewHolder2, val refresh:(()->Unit)?) : CountDownTimer(millisInFuture, countDownInterval) {
            /**
             * Runs the adapter's refresh callback when the confirmation window closes; the text is
             * not updated here.
             */
            override fun onFinish() {
                refresh!!.invoke()
            }

            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                holder.tvCountDown.text = "剩" + TimeUtil.formatHms(millisUntilFinished / 1000, 3)
            }
        }

    }

    /**
     * These values stay different from the footer's view type 0 that getItemViewType returns.
     */
    companion object {
        const val VIEW_TYPE_NORMAL = 1
        const val VIEW_TYPE_HIGHLIGHT = 2

    }
}
