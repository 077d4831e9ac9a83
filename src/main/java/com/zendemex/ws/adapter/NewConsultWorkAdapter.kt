/*
 * Shows consultation time slots in one of two row layouts, chosen by each item's service-time
 * status. Statuses 2 and 3 get the richer second layout, with a name, consultation type, action
 * button and live countdown. All other statuses get a single time label. convert casts the holder
 * to the class matching getItemViewType, so it must agree with onCreateViewHolder. Clicks go to
 * one OnChildClickListener that bindData captures at bind time, and second-layout rows own a
 * CountDownTimer that is cancelled on recycle and detach and rebuilt on reattach.
 */
package com.zendemex.ws.adapter

import android.content.Context
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.util.TimeUtil
import com.norvino.sopan.R
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.view.Button
import com.zendemex.ws.bean.ConsultWorkParse

class NewConsultWorkAdapter(val mContext: Context) : BaseRecycleAdapter<ConsultWorkParse>(mContext) {
    /**
     * Copied into each row when it is bound, so replacing it only affects rows bound afterwards.
     */
    private var mOnClickListener:OnChildClickListener? = null

    companion object {
        const val VIEW_TYPE_ONE = 1
        const val VIEW_TYPE_TWO = 2
    }

    /**
     * onTimeClick fires for status-0 slots, onSchemeClick for the status-2 start button and
     * onOrderClick for the status-3 confirm button. refresh fires when the 24-hour pay countdown
     * runs out.
     */
    interface OnChildClickListener {
        fun onTimeClick(position: Int, tvTime: AppCompatTextView, timeId: Long)
        fun refresh()
        fun onOrderClick(orderId: String)
        fun onSchemeClick(scheme: String)
    }

    /**
     * Statuses 2 and 3 map to the second layout, and every other value, unknown ones included,
     * falls back to the first; for example status 1 gives VIEW_TYPE_ONE.
     */
    override fun getItemViewType(position: Int): Int {
        return if (getData()[position].getServicesTimeStatus() == 2 || getData()[position].getServicesTimeStatus() == 3) {
            VIEW_TYPE_TWO
        } else {
            VIEW_TYPE_ONE
        }
    }

    /**
     * Stops the timer so a reused holder does not keep ticking into another item's views. Nulling
     * it also makes the next detach record that no countdown is running.
     */
    override fun onViewRecycled(holder: BaseRecycleViewHolder) {
        super.onViewRecycled(holder)
        if (holder is ViewHolder2) {
            holder?.mCountDownTimer?.cancel()
            holder?.mCountDownTimer = null
        }
    }

    /**
     * Any viewType other than VIEW_TYPE_ONE builds a ViewHolder2.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecycleViewHolder {
        val inflaterHolder : BaseRecycleViewHolder
        if(viewType == VIEW_TYPE_ONE){
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_new_consult_work_1, parent, false)
            inflaterHolder = ViewHolder1(mContext, view)
        }else{
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_new_consult_work_2, parent, false)
            inflaterHolder = ViewHolder2(mContext, view)
        }
        return inflaterHolder
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: ConsultWorkParse, position: Int) {
        // The cast relies on getItemViewType returning the same type here as when this holder was
        // created for the position.
        if(getItemViewType(position) == VIEW_TYPE_ONE){
            (holder as ViewHolder1).bindData(bean,position,mOnClickListener)
        }else{
            (holder as ViewHolder2).bindData(bean,position,mOnClickListener)
        }
    }

    class ViewHolder1(mContext: Context, view: View) : BaseRecycleViewHolder(view, mContext) {
        /**
         * Looked up once in the constructor; a layout without tv_time as an AppCompatTextView
         * makes construction throw.
         */
        val tvTime = getView<View>(R.id.tv_time)!! as AppCompatTextView
        /**
         * Shared do-nothing listener for statuses outside 0 and 1. It replaces the status-0
         * listener that a reused row may still carry.
         */
        object ViewHolder1DisabledClickListener : View.OnClickListener {
            override fun onClick(view: View) {}
        }

        /**
         * Shared do-nothing listener for status 1, which has the same need to overwrite a leftover
         * status-0 listener.
         */
        object ViewHolder1IdleClickListener : View.OnClickListener {
            override fun onClick(p0: View?) {}
        }

        /**
         * Every branch sets color, background and listener, because the holder is reused across
         * items and any property left unset would keep the previous item's value.
         */
        fun bindData(bean: ConsultWorkParse, position: Int, listener: OnChildClickListener?) {
            tvTime.text = bean.getTimeRange()
            when (bean.getServicesTimeStatus()) {
                0 -> {
                    tvTime.setTextColor(ContextCompat.getColor(this.mContext, R.color.color_333333))
                    tvTime.background = ContextCompat.getDrawable(this.mContext, R.drawable.shape_ffffff_r4)
                    // Captures this bind's position and time id, and passes the row's own label so
                    // the callback can change it.
                    tvTime.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            listener?.onTimeClick(position, tvTime, bean.getTimeId())
                        }
                    })
                }
                1 -> {
                    tvTime.setTextColor(ContextCompat.getColor(this.mContext, R.color.color_b582ff))
                    tvTime.background = ContextCompat.getDrawable(this.mContext, R.drawable.shape_ffffff_r4)
                    tvTime.setOnClickListener(ViewHolder1IdleClickListener)
                }
                else -> {
                    tvTime.setTextColor(ContextCompat.getColor(this.mContext, R.color.color_C9C9C9))
                    tvTime.background = ContextCompat.getDrawable(this.mContext, R.drawable.shape_ffffff_r4)
                    tvTime.setOnClickListener(ViewHolder1DisabledClickListener)
                }
            }
        }
    }

    class ViewHolder2(mContext: Context, view: View) : BaseRecycleViewHolder(view, mContext) {
        /**
         * At most one timer per holder, since every new start cancels the previous one first.
         */
        var mCountDownTimer : CountDownTimer? = null
        val llRootBg = getView<View>(R.id.ll_root_bg)!! as LinearLayout
        val tvTime = getView<View>(R.id.tv_time)!! as AppCompatTextView
        val btnSave = getView<View>(R.id.btn_save)!! as Button
        val tvCountDown = getView<View>(R.id.tv_count_down)!! as AppCompatTextView
        val tvConsultType = getView<View>(R.id.tv_consult_type)!! as AppCompatTextView
        val tvNikeName = getView<View>(R.id.tv_username)!! as AppCompatTextView
        /**
         * Last bind arguments, kept so a reattached row can rebind and restart its countdown from
         * the current clock.
         */
        private var mBoundBean: ConsultWorkParse? = null
        private var mBoundPosition = 0
        private var mBoundListener: OnChildClickListener? = null
        /**
         * True when the row detached while a timer was referenced, which is the signal to rebind
         * on reattach.
         */
        private var mStoppedOnDetach = false

        init {
            // The countdown stops while the row is off the window and is set up again on return.
            itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    if (mStoppedOnDetach) {
                        // Rebinding recomputes the remaining time from System.currentTimeMillis,
                        // so time spent off screen is accounted for.
                        mBoundBean?.let { bindData(it, mBoundPosition, mBoundListener) }
                    }
                }

                override fun onViewDetachedFromWindow(v: View) {
                    // Recorded before cancelling, because cancel does not clear the reference that
                    // this check reads.
                    mStoppedOnDetach = mCountDownTimer != null
                    mCountDownTimer?.cancel()
                }
            })
        }

        /**
         * Counts down the 24-hour window after payment. At zero it hides the label and asks the
         * listener to refresh.
         */
        class ViewHolder2PayCountDownTimer(private val totalMillis: Long,millisInFuture: Long, countDownInterval: Long,private val holder:ViewHolder2,private val listener: OnChildClickListener?) : CountDownTimer(millisInFuture,countDownInterval){
            override fun onFinish() {
                holder.tvCountDown.visibility = View.GONE
                listener?.let { it.refresh() }
            }

            override fun onTick(millisUntilFinished: Long) {
                // Milliseconds are cut to whole seconds before formatting, e.g. 5,400,500 becomes
                // 5400.
                holder.tvCountDown.text = "剩" + TimeUtil.formatHms(millisUntilFinished/1000)
            }
        }
        /**
         * Counts down to the consultation start and enables the start button once 15 minutes or
         * less remain.
         */
        class ViewHolder2StartCountDownTimer(private val totalMillis: Long,millisInFuture: Long, countDownInterval: Long,private val holder:ViewHolder2) : CountDownTimer(millisInFuture,countDownInterval){
            override fun onFinish() {
                // Shows a zeroed label instead of hiding it; the button keeps whatever state the
                // last tick set.
                holder.tvCountDown.text = "剩00小时00分"
            }

            override fun onTick(millisUntilFinished: Long) {
                holder.tvCountDown.text = "剩" + TimeUtil.formatHms(millisUntilFinished/1000)
                // 15*60*1000 is 900,000 ms. With a start 20 minutes away, the button stays
                // disabled for the first five minutes of ticks, then turns active and clickable.
                if (millisUntilFinished <= 15*60*1000){
                    holder.btnSave.background = ContextCompat.getDrawable(holder.mContext, R.drawable.shape_b582ff_r25)
                    holder.btnSave.isClickable = true
                }else{
                    holder.btnSave.background = ContextCompat.getDrawable(holder.mContext, R.drawable.shape_e9d9ff_r25)
                    holder.btnSave.isClickable = false
                }
            }
        }

        /**
         * Saves the arguments for reattach and clears the detach flag, then fills the shared
         * fields and branches on status.
         */
        fun bindData(bean: ConsultWorkParse, position: Int,listener: OnChildClickListener?) {
            mBoundBean = bean
            mBoundPosition = position
            mBoundListener = listener
            mStoppedOnDetach = false
            tvTime.text = bean.getTimeRange()
            tvNikeName.text = bean.getNikeName()
            // Service types other than 1, 2 and 3 leave the label showing what a previous item
            // set.
            when(bean.getServiceType()){
                1->{
                    tvConsultType.text = "语音咨询"
                }
                2->{
                    tvConsultType.text = "视频咨询"
                }
                3->{
                    tvConsultType.text = "面对面咨询"
                }
            }
            when(bean.getServicesTimeStatus()){
                2->{
                    llRootBg.background = ContextCompat.getDrawable(this.mContext, R.drawable.shape_ffffff_r4)
                    btnSave.text = "开始咨询"
                    // The button starts disabled; either the countdown or the already-started
                    // branch below enables it.
                    btnSave.isClickable = false
                    btnSave.background = ContextCompat.getDrawable(this.mContext, R.drawable.shape_e9d9ff_r25)

                    btnSave.setOnClickListener(object : View.OnClickListener{
                        override fun onClick(p0: View?) {
                            bean.getScheme()?.let { listener?.onSchemeClick(it) }
                        }
                    })
                    // With no start time, no timer is started and the countdown label's visibility
                    // is left as it was.
                    bean?.getStartTime()?.let {
                        tvCountDown.visibility = View.VISIBLE
                        // Measured from now, e.g. a start 20 minutes away gives 1,200,000 ms.
                        val countDownTime = it - System.currentTimeMillis()
                        // Below one second, including a start time already past, the countdown is
                        // skipped and the button is enabled at once.
                        if (countDownTime >= 1000){
                            mCountDownTimer?.cancel()
                            mCountDownTimer = null
                            mCountDownTimer = ViewHolder2StartCountDownTimer(
                                countDownTime,
                                countDownTime,
                                1000,
                                this,
                            ).apply {
                                this.start()
                            }
                        }else{
                            mCountDownTimer?.cancel()
                            tvCountDown.visibility = View.GONE
                            btnSave.isClickable = true
                            btnSave.background = ContextCompat.getDrawable(this.mContext, R.drawable.shape_b582ff_r25)
                        }
                    }
                }
                3->{
                    llRootBg.background = ContextCompat.getDrawable(this.mContext, R.drawable.shape_ff4444_ffffff_r4)
                    btnSave.text = "去确认"
                    btnSave.background = ContextCompat.getDrawable(this.mContext, R.drawable.shape_ff4444_r25)
                    btnSave.setOnClickListener(object : View.OnClickListener{
                        override fun onClick(p0: View?) {
                            listener?.onOrderClick(bean.getOrderId())
                        }
                    })
                    bean?.getPayTime()?.let {
                        // A countdown is shown only within 24 hours of payment; 24*60*60*1000
                        // equals the 86400000 used below.
                        if (System.currentTimeMillis() - it <= 24*60*60*1000){
                            tvCountDown.visibility = View.VISIBLE
                            // Remaining part of the window, e.g. a payment 10 hours ago gives
                            // 86,400,000 - 36,000,000 = 50,400,000 ms, which is 14 hours.
                            val countDownTime = 86400000 - (System.currentTimeMillis() - it)
                            if (countDownTime >= 1000){
                                mCountDownTimer?.cancel()
                                mCountDownTimer = null
                                mCountDownTimer = ViewHolder2PayCountDownTimer(
                                    countDownTime,
                                    countDownTime,
                                    1000,
                                    this,
                                    listener
                                ).apply {
                                    this.start()
                                }
                            }else{
                                tvCountDown.visibility = View.GONE
                                mCountDownTimer?.cancel()
                            }
                        }else{
                            mCountDownTimer?.cancel()
                            tvCountDown.visibility = View.GONE
                        }
                    }
                    // Covers a null pay time, which the let block above skips, so no earlier timer
                    // keeps running on this row.
                    if (bean?.getPayTime() == null){
                        mCountDownTimer?.cancel()
                        tvCountDown.visibility = View.GONE
                    }
                }
            }

        }
    }

    /**
     * Only rows bound after this call receive the new listener.
     */
    fun setOnChildClickListener(click:OnChildClickListener){
        this.mOnClickListener = click
    }

    /**
     * Returns the first layout, while onCreateViewHolder above inflates each layout itself by view
     * type.
     */
    override fun getLayoutId(): Int {
        return R.layout.item_new_consult_work_1
    }

}
