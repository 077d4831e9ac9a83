package com.zendemex.ws.ui.order

import android.content.Context
import android.content.Intent
import com.norvino.sopan.ui.me.CustomerActivity
import android.os.Build
import android.os.CountDownTimer
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.utils.UIUtils
import com.ixrorel.basic.view.UIToast
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.R
import com.norvino.sopan.base.IActivity
import com.norvino.sopan.bean.EventBusBean
import com.norvino.sopan.ui.home.consultation.widget.ConsultLongServiceItemContentView
import com.zendemex.base.view.Button
import com.zendemex.ws.bean.ButtonVo
import com.zendemex.ws.bean.NewDrOrderDetailParser
import com.zendemex.ws.bean.ServiceOtherModeParser
import com.zendemex.ws.bean.SubOrder
import g.r.a.handler.WeakHandler
import com.zendemex.base.task.CmsAlbumTask
import app.common.core.dialog.ConfirmDialog
import com.zendemex.base.net.NetWorkState
import app.util.SchemeRouter
import app.util.TimeUtil
import kotlinx.android.synthetic.main.new_dr_activity_order_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewDrOrderDetailActivity : IActivity() {
    private var serviceId: Long = 0
    private var doctorId: Long = 0
    private var orderId: String = ""
    private var doctorName: String = ""
    private var confirmDialog: ConfirmDialog? = null
    private var canConsult = false
    private var totalPrice: Double = 0.0
    private val handlerDelegate = lazy { WeakHandler(mainLooper, this) }
    private val handler get() = handlerDelegate.value
    private var countDownTimer: CountDownTimer? = null

    /**
     * 退款原因列表
     */
    private var reasonList: List<ServiceOtherModeParser> = ArrayList()

    companion object {
        // The order id is passed under the "orderId" key, which initView reads back.
        fun start(context: Context, orderId: String) {
            context.startActivity(Intent(context, NewDrOrderDetailActivity::class.java).apply {
                putExtra("orderId", orderId)
            })
        }
    }

    override fun initView() {
        // orderId falls back to "" when the extra is missing.
        orderId = getExtra("orderId", "") as String
    }

    override fun initLayout(): Int {
        return R.layout.new_dr_activity_order_detail
    }

    /**
     * Stopping the timer and clearing the handler keeps countdown ticks and the delayed room jump
     * from running after the screen is gone.
     */
    override fun onDestroy() {
        countDownTimer?.let {
            it.cancel()
            countDownTimer = null
        }
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onRequestData() {
        // Refund reasons are fetched again with every detail reload.
        loadRefundReasons()
        val taskOp = CmsAlbumTask<NewDrOrderDetailParser>("/zendemex/Consultant/getDoctorOrderDetail", object : TypeToken<ResponseBean<NewDrOrderDetailParser>>() {}.type)
        taskOp.addParams("orderId", orderId)
        taskOp.addParams("businessId", "60601")
        disposables.add(HttpTool.start(taskOp, object : Response<NewDrOrderDetailParser> {
            override fun onSuccess(data: NewDrOrderDetailParser) {
                bindData(data)
            }

            override fun onFailure(code: Int, msg: String?) {
                UIToast.show(mContext, msg)
            }

        }))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSuccess(eventBusBean: EventBusBean) {
        // Only event type 10015 triggers a reload. Other types are ignored here.
        if (eventBusBean.type == 10015) {
            onRequestData()
        }
    }

    private fun bindData(data: NewDrOrderDetailParser) {
        totalPrice = data.orderPrice
        doctorId = data.doctorId
        serviceId = data.serviceId
        doctorName = data.nickName
        if (data.covers.isNullOrEmpty()) {
            iv_img.setImageURI("www")
        } else {
            iv_img.setImageURI(data.covers[0].image)
        }
        tv_name.text = data.nickName

        // This must run before setBottomButton, because the "开始咨询" button reads canConsult when it
        // is built.
        updateStatusTitle(data)

        setBottomButton(data.buttonVoList)

        setLongTimeView(data.subOrderList, data.currentServiceCount, data.totalServiceCount)
    }

    private fun updateStatusTitle(data: NewDrOrderDetailParser) {
        countDownTimer?.cancel()
        tv_count_down.visibility = View.GONE
        when (data.orderStatus) {
            0 -> {
                toolbar.title = "待付款"
            }
            1 -> {
                toolbar.title = "待咨询"
                // 判断下有没有开始时间
                data.startTime?.let {
                    // startTime is in epoch milliseconds, and 15 * 60 * 1000 = 900,000 ms. A start
                    // 10 minutes away (600,000 ms) lets the consultation begin and shows a
                    // 600-second countdown. A start already in the past also sets canConsult, but
                    // startCountDown then hides the countdown because under a second remains.
                    if (it.toLong() - System.currentTimeMillis() > 15 * 60 * 1000) {
                        // 大于15分钟
                        canConsult = false
                        // This stops a timer left over from an earlier refresh whose start time
                        // was then within 15 minutes.
                        countDownTimer?.cancel()
                        tv_count_down.visibility = View.GONE
                    } else {
                        // 小于等于15分钟
                        canConsult = true
                        tv_count_down.visibility = View.VISIBLE
                        startCountDown(1, it.toLong())
                    }
                } ?: let {
                    canConsult = false
                    countDownTimer?.cancel()
                    tv_count_down.visibility = View.GONE
                }
            }
            2 -> {
                toolbar.title = "待评价"
            }
            3 -> {
                toolbar.title = "已完成"
            }
            4 -> {
                toolbar.title = "已退款"
            }
            5 -> {
                toolbar.title = "待完善信息"
            }
            6 -> {
                toolbar.title = "已取消"
            }
            7 -> {
                toolbar.title = "部分退款"
            }
            8 -> {
                toolbar.title = "待确认"
                //倒计时
                data.payTime?.let {
                    // 24 * 60 * 60 * 1000 = 86,400,000 ms. The countdown is shown only while less
                    // than a day has passed since payTime.
                    if (System.currentTimeMillis() - it.toLong() > 24 * 60 * 60 * 1000) {
                        // 大于1天
                        countDownTimer?.cancel()
                        tv_count_down.visibility = View.GONE
                    } else {
                        // 小于等于1天
                        tv_count_down.visibility = View.VISIBLE
                        startCountDown(8, it.toLong())
                    }
                } ?: let {
                    countDownTimer?.cancel()
                    tv_count_down.visibility = View.GONE
                }
            }
            9 -> {
                toolbar.title = "咨询中"
            }
            10 -> {
                toolbar.title = "已拒绝"
            }
            11 -> {
                toolbar.title = "退款中"
            }
            else -> {
                toolbar.title = ""
            }
        }
    }

    private fun emptyAction() {
    }

    private fun jumpToScheme(scheme: String) {
        // A null or empty scheme does nothing.
        if (scheme.isNullOrEmpty()) {
            return
        }
        // 房间跳转的特殊处理
        val parseUrl = SchemeRouter.getInstance().parseUrl(scheme)
        // Entering the room gets exactly one retry. If there is no connection, it checks again
        // after 5000 ms and shows a toast if still offline.
        if (parseUrl.path == "/consult/order_into_room") {
            if (NetWorkState.isConnected) {
                SchemeRouter.getInstance().openScheme(this, scheme)
            } else {
                handler.postDelayed({
                    if (NetWorkState.isConnected) {
                        SchemeRouter.getInstance().openScheme(this, scheme)
                    } else {
                        UIToast.show(this, "网络不稳定，请切换网络重试")
                    }
                }, 5000)
            }
        } else {
            SchemeRouter.getInstance().openScheme(this, scheme)
        }
    }

    /**
     * 长期订单的布局和数据
     */
    private fun setLongTimeView(list: List<SubOrder>?, current: Int?, total: Int?) {
        val list1 = ArrayList<SubOrder>()
        if (list.isNullOrEmpty()) {
            ll_long_time.visibility = View.GONE
            view_long_time.visibility = View.GONE
            ll_long_count.visibility = View.GONE
        } else {
            // Earlier rows are removed first because this runs again on every refresh.
            ll_long_time.removeAllViews()
            ll_long_time.visibility = View.VISIBLE
            // The "第x次,共y次" row is shown only when the first sub-order has an appointment time.
            // For example, current 2 and total 5 render as 第2次,共5次, with both numbers in red.
            if (list[0].appointmentTime.isNullOrEmpty()) {
                ll_long_count.visibility = View.GONE
                view_long_time.visibility = View.GONE
            } else {
                ll_long_count.visibility = View.VISIBLE
                view_long_time.visibility = View.VISIBLE
                val countText = "第<font color=\"#FF4444\">$current</font>次,共<font color=\"#FF4444\">$total</font>次"
                //适配不低于API24版本，>=24，则直接涩fromHtml（Str,int）
                //低于API24版本，运行fromHtml(Str)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    txt_txt.text = Html.fromHtml(countText, Html.FROM_HTML_MODE_COMPACT)
                } else {
                    txt_txt.text = Html.fromHtml(countText)
                }
            }
            // Sub-orders without an appointment time are left out of the list entirely.
            for ((_, item1) in list.withIndex()) {
                if (item1.appointmentTime.isNullOrEmpty()) {
                } else {
                    list1.add(item1)
                }
            }
            if (list1.isNotEmpty()) {
                // The shown index starts at 1 and counts only sub-orders that have a time, so it
                // can differ from the position in the server list.
                list1.forEachIndexed { index, subOrder ->
                    val indexTop = index + 1
                    val consultLongServiceItemContentView = ConsultLongServiceItemContentView(this)
                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, natural height.
                    val params = LinearLayout.LayoutParams(-1, -2)
                    consultLongServiceItemContentView.setAppointmentTime(subOrder.appointmentTime)
                        .setIndex(indexTop)
                        .setStatusName(subOrder.orderStatusName)
                        .setFirst(index == 0)
                        .setOnItemClick {
                            // 去详情
                            val status = subOrder.orderStatus?.toString() ?: ""
                            if (status.isNotEmpty() && status != "null") {
                                SchemeRouter.getInstance().openScheme(
                                    this,
                                    "zdhealth://order/consult_detail?orderId=${subOrder.consultOrderId}&start=${status}"
                                )
                            }
                        }
                    ll_long_time.addView(consultLongServiceItemContentView, params)
                }
            }
        }
    }

    private fun startCountDown(type: Int, time: Long) {
        // Type 1 counts down to the start time itself; any other type counts down what is left of
        // the 24 hours after time. For example, a payTime 20 hours ago leaves 86,400,000 -
        // 72,000,000 = 14,400,000 ms, which is 4 hours.
        val millisInFuture = if (type == 1) {
            time - System.currentTimeMillis()
        } else {
            24 * 60 * 60 * 1000 - (System.currentTimeMillis() - time)
        }
        // If less than a second remains, no timer is started and any running one is stopped. This
        // also covers a target time that has already passed, where the value is negative.
        if (millisInFuture < 1000) {
            tv_count_down.visibility = View.GONE
            countDownTimer?.cancel()
            return
        }
        // bindData runs again on every refresh, so the old timer is stopped first. Otherwise two
        // timers would write into the same text view.
        countDownTimer?.cancel()
        countDownTimer = null
        countDownTimer = object : CountDownTimer(millisInFuture, 1000) {
            // When a type-8 countdown ends, the detail is reloaded and EventBusBean(10025) is
            // sent, just as after cancel, refund or confirm.
            override fun onFinish() {
                if (type == 1) {
                    tv_count_down.text = "剩余00分00秒 开始服务"
                } else {
                    onRequestData()
                    EventBus.getDefault().post(EventBusBean(10025))
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                if (type == 1) {
                    // Ticks come every 1000 ms. The remaining time is passed to
                    // TimeUtil.formatTime in whole seconds, with mode 2 for type 1 and mode 3
                    // otherwise.
                    tv_count_down.text = "剩余${TimeUtil.formatDateTime(millisUntilFinished / 1000, 2)} 开始服务"
                } else {
                    tv_count_down.text = "剩${TimeUtil.formatDateTime(millisUntilFinished / 1000, 3)}"
                }
            }

        }.apply {
            start()
        }
    }

    private fun cancelOrder(reason: String) {
        val taskOp = CmsAlbumTask<Any>("/zendemex/Consultant/consultantCancelOrder", object : TypeToken<ResponseBean<Any>>() {}.type)
        taskOp.addParams("orderId", orderId)
        taskOp.addParams("refundReason", reason)
        // Status 4 is the value that updateStatusTitle titles 已退款.
        taskOp.addParams("orderStatus", "4")
        disposables.add(HttpTool.start(taskOp, object : Response<Any> {
            override fun onSuccess(data: Any?) {
                // 刷新数据
                onRequestData()
                // 刷新列表
                EventBus.getDefault().post(EventBusBean(10025))
            }

            override fun onFailure(code: Int, msg: String) {
                UIToast.show(this@NewDrOrderDetailActivity, msg)
            }

        }))
    }

    /**
     * 咨询时间改变
     */
    private fun updateAppointmentTime(time: Long) {
        val taskOp = CmsAlbumTask<Any>("/zendemex/Consultant/updateOrderAppointmentTime", object : TypeToken<ResponseBean<Any>>() {}.type)
        taskOp.addParams("orderId", orderId)
        taskOp.addParams("timeId", time.toString())
        disposables.add(HttpTool.start(taskOp, object : Response<Any> {
            override fun onSuccess(data: Any?) {
                // 刷新数据
                onRequestData()
                // 刷新列表
                EventBus.getDefault().post(EventBusBean(10025))
            }

            override fun onFailure(code: Int, msg: String?) {
                UIToast.show(this@NewDrOrderDetailActivity, msg)
            }

        }))
    }

    /**
     * 获取退款原因列表
     */
    private fun loadRefundReasons() {
        val taskOp = CmsAlbumTask<List<ServiceOtherModeParser>>("/zendemex/Consultant/getRefundReason", object : TypeToken<ResponseBean<List<ServiceOtherModeParser>>>() {}.type)
        disposables.add(HttpTool.start(taskOp, object : Response<List<ServiceOtherModeParser>> {
            override fun onSuccess(data: List<ServiceOtherModeParser>?) {
                // A null result or a failed request keeps the previous reasonList, which starts
                // empty.
                data?.let {
                    reasonList = it
                }
            }

            override fun onFailure(code: Int, msg: String?) {
            }

        }))
    }

    private var refundDialog: ConfirmDialog? = null
    private fun showRefundDialog() {
        // Each dialog is built once and shown again on later taps.
        refundDialog?.let {
            it.show()
        } ?: kotlin.run {
            refundDialog = ConfirmDialog(this, "确认要取消/退款咨询服务", 16f).apply {
                show()
                setOnConfirmListener {
                    refundOrder(reasonList.firstOrNull()?.desc ?: "")
                }
            }
        }
    }

    private var refuseDialog: ConfirmDialog? = null
    private fun showRefuseDialog() {
        refuseDialog?.let {
            it.show()
        } ?: kotlin.run {
            refuseDialog = ConfirmDialog(this, "确认要拒绝咨询服务", 16f).apply {
                show()
                setOnConfirmListener {
                    cancelOrder(reasonList.firstOrNull()?.desc ?: "")
                }
            }
        }
    }

    /**
     * 退款
     */
    private fun refundOrder(reason: String) {
        val taskOp = CmsAlbumTask<Any>("/zendemex/Consultant/refund", object : TypeToken<ResponseBean<Any>>() {}.type)
        taskOp.addParams("orderId", orderId)
        taskOp.addParams("refundReason", reason)
        // The amount is the whole orderPrice stored by the last bindData, sent as Double text such
        // as "199.0".
        taskOp.addParams("amount", totalPrice.toString())
        disposables.add(HttpTool.start(taskOp, object : Response<Any> {
            override fun onSuccess(data: Any?) {
                // 刷新数据
                onRequestData()
                // 刷新列表
                EventBus.getDefault().post(EventBusBean(10025))
            }

            override fun onFailure(code: Int, msg: String?) {
                UIToast.show(this@NewDrOrderDetailActivity, msg)
            }

        }))
    }

    /**
     * 确定订单
     */
    private fun requestConfirmOrder() {
        val taskOp = CmsAlbumTask<Any>("/zendemex/Consultant/consultantGoConfirm", object : TypeToken<ResponseBean<Any>>() {}.type)
        taskOp.addParams("orderId", orderId)
        disposables.add(HttpTool.start(taskOp, object : Response<Any> {
            override fun onSuccess(data: Any) {
                // 刷新数据
                onRequestData()
                // 刷新列表
                EventBus.getDefault().post(EventBusBean(10025))
            }

            override fun onFailure(code: Int, msg: String?) {
                UIToast.show(this@NewDrOrderDetailActivity, msg)
            }

        }))
    }

    private fun setBottomButton(buttonVoList: List<ButtonVo>) {
        if (buttonVoList.isNullOrEmpty()) {
            llButton.visibility = View.GONE
        } else {
            llButton.visibility = View.VISIBLE
            // Buttons are rebuilt on each refresh, so the previous ones are cleared first.
            llButton.removeAllViews()
            val size = buttonVoList.size
            for (index in 0 until size) {
                val item = buttonVoList[index]
                val view = Button(this)
                view.text = item.text
                view.gravity = Gravity.CENTER
                view.textSize = 18f
                view.width = UIUtils.dp2px(this, 82)
                view.height = UIUtils.dp2px(this, 44)

                // Style and click action are chosen by the server-sent label text. Any label not
                // listed here falls to the else branch, which just opens its scheme.
                when (view.text) {
                    "同意", "确认", "去确认" -> {
                        view.setTextColor(ContextCompat.getColor(this, R.color.color_white))
                        view.background = ContextCompat.getDrawable(this, R.drawable.shape_b582ff_r25)
                        view.setOnClickListener {
                            // 同意走接口
                            requestConfirmOrder()
                        }
                    }
                    "拒绝" -> {
                        view.setTextColor(ContextCompat.getColor(this, R.color.color_b582ff))
                        view.background = ContextCompat.getDrawable(this, R.drawable.shape_b582ff_ffffff_r25)
                        view.setOnClickListener {
                            // 拒绝
                            showRefuseDialog()
                        }
                    }
                    "开始咨询" -> {
                        view.setTextColor(ContextCompat.getColor(this, R.color.color_white))
                        // The button stays visible either way. When consulting is not yet allowed,
                        // it gets the pale background and an empty click listener.
                        if (canConsult) {
                            view.isClickable = true
                            view.background = ContextCompat.getDrawable(this, R.drawable.shape_b582ff_r25)
                            view.setOnClickListener {
                                // 进入房间的跳转
                                jumpToScheme(item.scheme)
                            }
                        } else {
                            view.isClickable = false
                            view.background = ContextCompat.getDrawable(this, R.drawable.shape_e9d9ff_r25)
                            view.setOnClickListener {
                            }
                        }
                    }
                    "查看详情", "修改时间" -> {
                        view.setTextColor(ContextCompat.getColor(this, R.color.color_b582ff))
                        view.background = ContextCompat.getDrawable(this, R.drawable.shape_b582ff_ffffff_r25)
                        view.setOnClickListener {
                            // 1.查看详情
                            item.scheme?.let {
                                if (it.isNotEmpty()) {
                                    SchemeRouter.getDefault().openScheme(this, item.scheme)
                                }
                            }
                        }
                    }
                    "退款" -> {
                        view.setTextColor(ContextCompat.getColor(this, R.color.color_999999))
                        view.background = ContextCompat.getDrawable(this, R.drawable.shape_cfcfcf_ffffff_r25)
                        view.setOnClickListener {
                            //取消
                            showRefundDialog()
                        }
                    }
                    "联系客服" -> {
                        view.setTextColor(ContextCompat.getColor(this, R.color.color_b582ff))
                        view.background = ContextCompat.getDrawable(this, R.drawable.shape_b582ff_ffffff_r25)
                        view.setOnClickListener {
                            startActivity(Intent(this, CustomerActivity::class.java))
                        }
                    }
                    "录入个案" -> {
                        view.setTextColor(ContextCompat.getColor(this, R.color.color_white))
                        view.background = ContextCompat.getDrawable(this, R.drawable.shape_b582ff_r25)
                        view.setOnClickListener {
                            item.scheme?.let {
                                if (it.isNotEmpty()) {
                                    SchemeRouter.getDefault().openScheme(this, item.scheme)
                                }
                            }
                        }
                    }
                    else -> {
                        view.setTextColor(ContextCompat.getColor(this, R.color.color_white))
                        view.background = ContextCompat.getDrawable(this, R.drawable.shape_b582ff_r25)
                        view.setOnClickListener {
                            item.scheme?.let {
                                if (it.isNotEmpty()) {
                                    SchemeRouter.getDefault().openScheme(this, item.scheme)
                                }
                            }
                        }
                    }
                }
                val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                lp.weight = 1f
                // Every button gets weight 1, so the buttons share the row width. A 4 dp gap
                // follows each button except the last.
                if (index != buttonVoList.size - 1) {
                    lp.rightMargin = UIUtils.dp2px(this, 4)
                }
                view.layoutParams = lp
                llButton.addView(view, lp)
            }

        }
    }
}
