/*
 * Shows the detail of a long-term consultation order and its bottom action button. initView reads
 * orderId and status from the query of the "originUrl" extra, loadData asks the view model for the
 * detail, and each detail the LiveData emits is stored and drawn by setUpData. setUpData fills the
 * text fields, the collapsible service description, the offline address and the session counts,
 * then builds the bottom button and applies the sub-order rules. The button is added straight onto
 * the content FrameLayout, and a CountDownTimer keeps it disabled until five minutes before the
 * start time. Two EventBus events trigger a reload.
 */
package com.norvino.sopan.ui.home.consultation.detail

import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider

import com.ixrorel.basic.log.Log
import com.facebook.drawee.view.SimpleDraweeView
import com.norvino.sopan.R
import com.norvino.sopan.base.IActivity
import com.norvino.sopan.bean.CardButtonBean
import com.norvino.sopan.bean.EventBusBean
import com.norvino.sopan.bean.MyConsultDetailBean
import com.norvino.sopan.bean.SubOrderBean
import com.norvino.sopan.bean.event.ConsultOrderChangeEvent
import com.norvino.sopan.ui.home.consultation.vm.MyConsultDetailViewModel
import com.norvino.sopan.ui.home.consultation.widget.ConsultBottomOperateView

import app.common.Logger
import app.util.SchemeRouter
import g.r.a.ui.ScreenUtils2

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyLongConsultDetailActivity : IActivity() {


    /**
     * android.R.id.content is the FrameLayout that hosts the inflated layout, so a view added here
     * with bottom gravity floats over the page.
     */
    private val mRootView: FrameLayout by lazy { findViewById(android.R.id.content) }


    /**
     * At most one timer is kept here; loadData and onDestroy cancel it so an old timer cannot keep
     * ticking and re-enable a button.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * The bottom button currently attached to mRootView, or null when none was added.
     */
    private var operateView: ConsultBottomOperateView? = null

    private lateinit var viewModel: MyConsultDetailViewModel

    private var detailBean: MyConsultDetailBean? = null
    private var orderId: String? = null
    private var status: String? = null

    /**
     * These keep 1 and an empty name unless the loaded detail supplies a value.
     */
    private var doctorId: Long = 1
    private var contentId: Long = 1
    private var serviceName = ""
    override fun initLayout(): Int {
        return R.layout.activity_my_long_consult_detail
    }

    override fun initView() {
        viewModel = ViewModelProvider(this)[MyConsultDetailViewModel::class.java]
        // The literal string "null" is treated the same as a missing extra.
        val originUrl = intent.getStringExtra("originUrl")
        if (!originUrl.isNullOrEmpty() && originUrl != "null") {
            val tempUrl = SchemeRouter.getInstance().parseUrl(originUrl)

            val map = SchemeRouter.parseQuery(tempUrl)

            // The two filter passes drop the pageType and originUrl keys; every remaining key is
            // logged, but only orderId and status are stored. For
            // "?orderId=7&status=2&pageType=x", orderId becomes "7" and status becomes "2".
            map.entries.filter {
                it.key != "pageType"
            }.associate {
                it.key to it.value
            }.entries.filter {
                it.key != "originUrl"
            }.associate {
                it.key to it.value
            }.forEach {
                Logger.e(className, "params key is ${it.key}  value is ${it.value}")
                when (it.key) {
                    "orderId" -> {
                        orderId = it.value
                    }
                    "status" -> {
                        status = it.value
                    }
                }

            }
        }
    }

    override fun initViewModelAction() {
        viewModel.loadingState().observe(this) {
            if (it) {
                showLoading()
            } else {
                dismissLoading()
            }
        }

        // Each emission replaces detailBean and redraws the whole page, so a reload also rebuilds
        // the button.
        viewModel.consultDetail().observe(this) {
            detailBean = it
            setUpData()
        }

    }

    override fun loadData() {
        // Cancelling first means the old countdown cannot enable the button that the new detail
        // rebuilds.
        countDownTimer?.cancel()
        countDownTimer = null
        viewModel.getConsultDetail(orderId,status, 1)
    }

    override fun onRequestData() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConsultOrderChange(event: ConsultOrderChangeEvent) {
        // Only events of type 0 reload; other types are ignored.
        if (event.type == 0) {
            loadData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSuccess(eventBusBean: EventBusBean) {
        if (eventBusBean.type == 10014) {
            loadData()
        }
    }

    override fun onDestroy() {
        // Stops onTick from touching the button after the activity is gone.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }


    /**
     * The time, operate, long-time and state views are hidden on every call. Each text field is
     * only overwritten when its value is non-empty and not the string "null", so a missing field
     * keeps whatever text the view already had.
     */
    private fun setUpData() {
        val bean = detailBean ?: return
        findViewById<AppCompatTextView>(R.id.tv_time).visibility = View.GONE
        findViewById<FrameLayout>(R.id.fl_operate).visibility = View.GONE

        findViewById<LinearLayout>(R.id.ll_long_time).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.tv_state).visibility = View.GONE
        bean.doctorId?.let {
            doctorId = it
        }
        val name = bean.serviceName
        if (!name.isNullOrEmpty() && name != "null") {
            serviceName = name
        }
        bean.contentId?.let {
            contentId = it
        }

//        1.描述
        bean.content?.let {
            if (it.isNotEmpty() && it != "null") {
                findViewById<AppCompatTextView>(R.id.tv_desc).text = it
            }
        }
        // 2.头像
        bean.covers?.let {
            if (it.isNotEmpty()) {
                // Only the first cover's image is used for the avatar.
                val imgUrl = it.first().image
                if (!imgUrl.isNullOrEmpty() && imgUrl != "null") {
                    findViewById<SimpleDraweeView>(R.id.iv_head).setImageURI(imgUrl)
                }
            }
        }
        // 3.名字
        bean.nickName?.let {
            if (it.isNotEmpty() && it != "null") {
                findViewById<AppCompatTextView>(R.id.tv_name).text = it
            }
        }
        // 4.类型
        bean.serviceName?.let {
            if (it.isNotEmpty() && it != "null") {
                findViewById<AppCompatTextView>(R.id.tv_service_type).text = it
            }
        }

//        6.服务描述
        bean.consultContent.run {
            if (!this.isNullOrEmpty() && this != "null") {
//                展开按钮默认为gone
                findViewById<FrameLayout>(R.id.fl_more).visibility = View.GONE
                // The text is first given 1000 lines so its full height can be measured before it
                // is collapsed.
                findViewById<AppCompatTextView>(R.id.tv_service_desc).text = this
                findViewById<AppCompatTextView>(R.id.tv_service_desc).maxLines = 1000
            }
//                拿到描述的高度
            var lineHeight = 0
            var isFirst = true
            // This listener, and the two click listeners, are registered even when the content is
            // empty. The listener waits for the first layout with a height above zero, removes
            // itself, and collapses the text to 4 lines with the expand frame shown only when the
            // height exceeds ScreenUtils2.dp2px(88F).
            findViewById<AppCompatTextView>(R.id.tv_service_desc).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    lineHeight = findViewById<AppCompatTextView>(R.id.tv_service_desc).measuredHeight
                    if (lineHeight > 0) {
                        if (isFirst) {
                            isFirst = false
                            findViewById<AppCompatTextView>(R.id.tv_service_desc).viewTreeObserver.removeOnGlobalLayoutListener(this)
                            if (lineHeight > ScreenUtils2.dp2px(88F)) {
                                findViewById<FrameLayout>(R.id.fl_more).visibility = View.VISIBLE
                                findViewById<AppCompatTextView>(R.id.tv_service_desc).maxLines = 4
                            } else {
                                findViewById<FrameLayout>(R.id.fl_more).visibility = View.GONE
                            }
                        }
                    }

                }

            })

            // Expanding shows the full text and the close link; closing returns to 4 lines and
            // shows the expand frame again.
            findViewById<AppCompatTextView>(R.id.tv_more).setOnClickListener {
                findViewById<FrameLayout>(R.id.fl_more).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tv_service_desc).maxLines = 1000
                findViewById<AppCompatTextView>(R.id.tv_close).visibility = View.VISIBLE
            }

            findViewById<AppCompatTextView>(R.id.tv_close).setOnClickListener {
                findViewById<FrameLayout>(R.id.fl_more).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_service_desc).maxLines = 4
                findViewById<AppCompatTextView>(R.id.tv_close).visibility = View.GONE
            }
        }
//        7.服务地点
        bean.serviceType.run {
            if (!this.isNullOrEmpty() && this != "null") {
                // Only "offline" shows the place row. Any other value hides it, and an empty or
                // "null" value is hidden by the check below, so the row is visible only for
                // offline orders.
                if (this == "offline") {
//                    线下
                    bean.addressInfo?.let {
                        if (it.isNotEmpty() && it != "null") {
                            findViewById<TextView>(R.id.tv_service_place).text = it
                        }
                    }
                    findViewById<LinearLayout>(R.id.ll_service_place).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.ll_service_place).visibility = View.GONE
                }
            }

            if (this.isNullOrEmpty() || this == "null") {
                findViewById<LinearLayout>(R.id.ll_service_place).visibility = View.GONE
            }
        }


        // Both counts must be present; the last count goes to the start label and the total to the
        // end label.
        bean.lastLongServiceCount?.let { s ->
            bean.longServiceCount?.let { l ->
                setTime(s.toInt(), l.toInt())
            }
        }


        // The button is built before addOtherOrder runs, so a button built from a sub-order
        // replaces the detail's own button.
        addOperateView(bean.buttonVoList)
        addOtherOrder(bean.subOrderList)
    }

    // 设置长程服务次数
    private fun setTime(t1:Int, t2:Int) {
        findViewById<AppCompatTextView>(R.id.tv_time_start).text = t1.toString()
        findViewById<AppCompatTextView>(R.id.tv_time_end).text = t2.toString()
    }

    /**
     * 添加底部按钮区域
     * @params list 底部按钮的列表
     */
    private fun addOperateView(list: List<CardButtonBean>?) {
        //底部按钮已存在
        operateView?.also {
            // The old button is only dropped if it is still attached to mRootView; otherwise the
            // reference is kept.
            if (it.parent == mRootView) {
                mRootView.removeView(it)
                operateView = null
            }
        }
        //如果底部按钮集合为null或空集合则不添加底部按钮
        if (list.isNullOrEmpty()) return
        // Only the first button bean is used, and a blank text means no button at all.
        val bean = list[0]
        val text = bean.text
        if (text.isNullOrEmpty()) return
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.BOTTOM
        //创建底部按钮
        val view = ConsultBottomOperateView(this)
            .addOrderAction(false) {
            }
            .addOperateAction(text, true) {
                val scheme = bean.scheme
                // The tap opens the bean's scheme through SchemeRouter; an empty or "null" scheme
                // makes the tap do nothing.
                if (!scheme.isNullOrEmpty() && scheme != "null") {
                    SchemeRouter.getInstance().openScheme(this@MyLongConsultDetailActivity, scheme)
                }
            }
        operateView = view
        //设置底部按钮的背景色
        if (text == "再次购买" || text == "待评价") {
            view.setOperateBackground(R.drawable.shape_bg_consult_detail_btn_again)
            view.setTextColor(R.color.color_b582ff)
        } else {
            view.setOperateBackground(R.drawable.select_bg_consult_detail_btn)
            view.setTextColor(R.color.white)
        }
        //将底部按钮添加到根View中
        mRootView.addView(view, layoutParams)
        //详情Bean
        val detailBean = detailBean ?: return
        //订单状态不为空且为1或状态名为待咨询时，先禁用底部按钮并开始倒计时
        if (detailBean.orderStatus != null && (detailBean.orderStatus == 1 || detailBean.orderStatusName == "待咨询")) {
            Log.d("mylog", "长程咨询启动倒计时")
            view.isOperateEnabled = false
            startCountDown(detailBean.startTime)
        }
    }

    /**
     * 开启倒计时、设置按钮的可用性
     * @param startTime 开始时间
     */
    private fun startCountDown(startTime: Long?) {
        // A missing or zero start time enables the button at once.
        if (startTime == null || startTime == 0L) {
            operateView?.isOperateEnabled = true
            return
        }
        // 5 * 60 * 1000 is 300000 ms. A start time that is already past, or 300000 ms away or
        // less, enables the button without a timer.
        if (startTime - System.currentTimeMillis() <= 5 * 60 * 1000) {
            operateView?.isOperateEnabled = true
            return
        }
        countDownTimer?.cancel()
        val second = (1000).toLong()
        // For a start time 10 minutes ahead, the timer runs for 600000 ms and ticks every second.
        // Around 300 s later a tick reports 300000 ms or less and enables the button.
        countDownTimer = object : CountDownTimer(startTime - System.currentTimeMillis(), second) {
            override fun onTick(p0: Long) {
                enableStartBtn(p0)
            }

            // Nothing is needed here because enabling happens in onTick before the timer could
            // finish.
            override fun onFinish() {}
        }
        countDownTimer?.start()
    }

    private fun enableStartBtn(time: Long) {
        if (time <= 5 * 60 * 1000) {
            operateView?.isOperateEnabled = true
            // Cancelling from inside onTick stops the remaining ticks.
            countDownTimer?.cancel()
        }
    }

    // 对于子订单的区分
    private fun addOtherOrder(list: List<SubOrderBean>?) {
        // The container is cleared on every call.
        findViewById<LinearLayout>(R.id.ll_container).removeAllViews()
        if (list.isNullOrEmpty()) return


        // Sub-orders with an appointment time go to the first list and the rest to the second,
        // each in the original order.
        var (isSubmitAppointment, toBeSubmitAppointment) = list.partition {
            !it.appointmentTime.isNullOrEmpty()
        }
        if (isSubmitAppointment.isNotEmpty()) {
            var isAdd = false
//            最后一个已预约的子订单状态是否为2或3
            isSubmitAppointment.forEachIndexed { index, subOrderBean ->
                val params = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // isAdd is set only for the last booked sub-order, and only when its index differs
                // from the last index of the whole list and its status is 2 or 3. For [A(time,
                // status 2), B(no time)], A has index 0 and the last index of the list is 1, so
                // isAdd becomes true.
                if (index == isSubmitAppointment.size - 1) {
                    if (index != list.size - 1) {
                        subOrderBean.orderStatus?.let {
                            if (it == 2 || it == 3) {
                                isAdd = true
                            }
                        }
                    }
                }
            }
            if (isAdd) {
                if (toBeSubmitAppointment.isNotEmpty()) {
                    val buttonVoList = mutableListOf<CardButtonBean>()
                    // A null status becomes an empty status value in the query.
                    val status = toBeSubmitAppointment[0].orderStatus?.toString() ?: ""
                    // The button reopens this detail page for the first unbooked sub-order; in the
                    // example above, that is B's consultOrderId.
                    buttonVoList.add(CardButtonBean("立即预约", null, "zdhealth://my/consult/detail?orderId=${toBeSubmitAppointment[0].consultOrderId}&status=$status"))
                    addOperateView(buttonVoList)
                }
            }
        }
    }

}
