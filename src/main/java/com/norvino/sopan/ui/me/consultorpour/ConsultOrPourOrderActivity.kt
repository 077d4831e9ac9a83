/*
 * Shows the detail of one consult or pour order: the order kind and order id arrive as intent
 * extras, and the detail is requested again from the server on every resume and whenever an
 * EventBusBean of type 10015 is delivered. A successful response goes through changeData, which
 * fills the header views and, for pour orders, the online badge. changeData then calls setData,
 * which maps orderStatus to the progress widget, a status label and a hint line. Pour orders in
 * status 1 also run a countdown on countdownTimer, which onInitView creates and onDestroy cancels.
 */
package com.norvino.sopan.ui.me.consultorpour

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.recycler.LinearLayoutManager
import com.ixrorel.basic.view.UIToast
import com.facebook.drawee.view.SimpleDraweeView
import com.norvino.sopan.R
import com.norvino.sopan.bean.ConsultOrPourOrderEnttiy
import com.norvino.sopan.bean.EventBusBean
import com.norvino.sopan.widget.PlanWidget
import com.zendemex.base.BaseActivity
import com.zendemex.base.view.Button

import app.consult.dialog.NotificationDialog
import com.zendemex.base.task.CmsAlbumTask
import app.util.RxTimer
import g.r.a.handler.WeakHandler
import g.r.a.playback.DialogDismissListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 咨询/倾诉订单详情
 **/
class ConsultOrPourOrderActivity : BaseActivity() {
    /**
     * Order kind parsed from the start extra; it stays 0 when the extra is absent, which makes
     * onInitData return false.
     */
    private var startType = 0
    /**
     * Server order id from the orderId extra; it stays empty when the extra is absent and is then
     * sent as an empty parameter.
     */
    private var orderId = ""
    /**
     * Last detail handed to onSuccess; null until a request succeeds, or when the server returns
     * no detail.
     */
    private var orderDetailEntity: ConsultOrPourOrderEnttiy? = null
    /**
     * Created on first use; onDestroy clears its pending callbacks and messages.
     */
    private val globalHandler: WeakHandler<ConsultOrPourOrderActivity> by lazy {
        WeakHandler(this.mainLooper, this)
    }

    override fun initLayout(): Int {
        return R.layout.activity_hearorder_layout
    }

    /**
     * Returns true only when start parses to 1 or 2. The start extra must be a decimal integer
     * string, because toInt throws on anything else, for example "abc".
     */
    override fun onInitData(): Boolean {

        if (intent.getStringExtra("start") != null) {
            startType = intent.getStringExtra("start")!!.toInt()
        }

        if (intent.getStringExtra("orderId") != null) {
            orderId = intent.getStringExtra("orderId")!!
        }

        return startType == TYPE_CONSULT || startType == TYPE_POUR

    }

    /**
     * For consult orders btn_put keeps whatever visibility the layout gives it; only pour orders
     * force it visible.
     */
    override fun initView() {

        val listView = findViewById<RecyclerView>(R.id.listView)
        listView.layoutManager = LinearLayoutManager(this)


        if (startType == TYPE_POUR) {

            val button = findViewById<Button>(R.id.btn_put)
            button.visibility = View.VISIBLE
        }

    }

    override fun onInitView() {
        super.onInitView()

        // The timer must exist before setData handles a pour order in status 1, because that
        // branch cancels it, restarts it and adds its disposable.
        countdownTimer = RxTimer()

    }

    /**
     * Nothing is loaded here; onResume issues the detail request instead.
     */
    override fun onRequestData() {

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from another screen refreshes the status and
        // restarts the countdown.
        doConsultOrderHttp()
    }

    override fun onDestroy() {
        // Cancelling and dropping the timer stops ticks that would otherwise keep writing to
        // txt_time; pending handler work is cleared before the base class tears down.
        countdownTimer?.let {
            it.cancel()
        }
        countdownTimer = null
        globalHandler.removeCallbacksAndMessages(null)
        super.onDestroy()

    }

    //获取订单详情
    private fun doConsultOrderHttp() {

        // The request carries orderId plus status, where status is the order kind (1 consult, 2
        // pour), not the order's progress state.
        val task = CmsAlbumTask<ConsultOrPourOrderEnttiy?>(
                "/zendemex/consultOrder/getConsultOrderDetail",
                OrderDetailTypeToken().type
        )

        task.addParams("orderId", orderId)
        task.addParams("status", startType.toString())
        disposables.add(
                HttpTool.start(
                        task,
                        object : Response<ConsultOrPourOrderEnttiy?> {
                            override fun onSuccess(t: ConsultOrPourOrderEnttiy?) {
                                orderDetailEntity = t
                                if (t != null) {
                                    val entryList = t.entryList
                                }
                                // changeData also runs for a null result; the null-checked
                                // property reads then yield null values, and setData matches no
                                // status branch.
                                changeData(t)
                            }

                            override fun onFailure(statusCode: Int, message: String?) {

                                // On failure only the server message is shown; the views keep
                                // their previous content.
                                UIToast.show(mActivity, message)

                            }

                        }))

    }

    override fun onSetListener() {
        super.onSetListener()
        val button = findViewById<Button>(R.id.btn_put)
        button.setOnClickListener(PutClickListener)

    }


    /**
     * 删除订单
     */
    private fun deleteOrder(orderId: String) {
        // The delete request is sent from the dialog's dismiss callback, so it runs after the
        // dialog closes.
        val notificationDialog = NotificationDialog(mActivity, "是否删除此订单？")
        notificationDialog.show()
        notificationDialog.setDismissListener(object : DialogDismissListener {
            override fun dismiss() {
                val task: CmsAlbumTask<Any?> = CmsAlbumTask("/zendemex/consultOrder/deleteOrder", DeleteOrderTypeToken().type)

                task.addParams("orderId", orderId)
                disposables.add(HttpTool.start(task, object : Response<Any?> {
                    override fun onSuccess(t: Any?) {
                        // Event 10012 is posted before finish so subscribers elsewhere can react
                        // to the deletion; this screen itself only handles 10015.
                        EventBus.getDefault().post(
                                EventBusBean(
                                        10012
                                )
                        )

                        finish()

                    }

                    override fun onFailure(statusCode: Int, message: String?) {

                        UIToast.show(mActivity, message)
                    }
                }))
            }
        })
    }

    /**
     * Created in onInitView and released in onDestroy; setData restarts it for pour orders in
     * status 1.
     */
    private var countdownTimer: RxTimer? = null//倒计时管理

    /**
     * 更新订单数据
     *
     * @param returnString
     */
    private fun changeData(returnString: ConsultOrPourOrderEnttiy?) {

        // A null or empty covers list gives a null URI.
        findViewById<SimpleDraweeView>(R.id.sv_img).setImageURI(returnString?.covers?.firstOrNull()?.images?.s)
        findViewById<TextView>(R.id.txt_name).text = returnString?.nickName
        findViewById<TextView>(R.id.txt_desc1).text = returnString?.label
        // For a consultNum of 12 this reads "12人咨询过".
        findViewById<TextView>(R.id.txt_desc2).text = "${returnString?.consultNum}人咨询过"

        setData(returnString)

        // The badge is shown for every pour order. onLine values 1 and 0 are styled in the when
        // block and 2 in the check below. Any other value keeps the layout's default look.
        if (startType == TYPE_POUR) {
            //倾诉信息的状态，1在线、2通话中、0离线
            findViewById<TextView>(R.id.tv_status).run {
                visibility = View.VISIBLE
            }
            when (returnString?.onLine) {
                1 -> {
                    findViewById<TextView>(R.id.tv_status).run {
                        setTextColor(resources.getColor(R.color.color_b582ff))
                    }
                    findViewById<TextView>(R.id.tv_status).run {
                        setBackgroundResource(R.drawable.shape_a10_b582ff_r1)
                    }
                    findViewById<TextView>(R.id.tv_status).run {
                        text = "在线"
                    }
                }
                0 -> {
                    findViewById<TextView>(R.id.tv_status).run {
                        setTextColor(resources.getColor(R.color.color_333333))
                    }
                    findViewById<TextView>(R.id.tv_status).run {
                        setBackgroundResource(R.drawable.shape_a10_333333_r1)
                    }
                    findViewById<TextView>(R.id.tv_status).run {
                        text = "离线"
                    }
                }
            }

            if (returnString?.onLine == 2) {

                findViewById<TextView>(R.id.tv_status).run {
                    setTextColor(resources.getColor(R.color.color_ff4444))
                }
                findViewById<TextView>(R.id.tv_status).run {
                    setBackgroundResource(R.drawable.shape_a10_ff4444_r1)
                }
                findViewById<TextView>(R.id.tv_status).run {
                    text = "通话中"
                }
            }
        }

    }

    //根据订单状态设置界面
    private fun setData(returnString: ConsultOrPourOrderEnttiy?) {

        // For consult orders, statuses 0 and 5 move the progress widget to positions 1 and 2, and
        // the other statuses hide it. Statuses 2, 3, 4 and 7 leave txt_time unchanged, so it keeps
        // the layout text or the text from an earlier refresh.
        if (startType == TYPE_CONSULT) {
            when (returnString?.orderStatus) {
                0 -> {//待支付
                    findViewById<PlanWidget>(R.id.planWidget).run {
                        setSelectPostion(1)
                    }
                    findViewById<TextView>(R.id.txt_start).run {
                        text = "待支付"
                    }
                    findViewById<TextView>(R.id.txt_time).run {
                        // With a surplusMinute of 15 the hint reads "15分钟内未支付，系统将自动取消订单".
                        text = "${returnString?.surplusMinute}分钟内未支付，系统将自动取消订单"
                    }

                }
                1 -> {//待咨询
                    findViewById<PlanWidget>(R.id.planWidget).run {
                        visibility = View.GONE
                    }
                    findViewById<TextView>(R.id.txt_start).run {
                        text = "待咨询"
                    }
                    findViewById<TextView>(R.id.txt_time).run {
                        text = "请根据预约时间提前5分钟进入咨询室"
                    }

                }
                2 -> {//待评价
                    findViewById<PlanWidget>(R.id.planWidget).run {
                        visibility = View.GONE
                    }
                    findViewById<TextView>(R.id.txt_start).run {
                        text = "待评价"
                    }

                }
                3 -> {//已完成

                    findViewById<PlanWidget>(R.id.planWidget).run {
                        visibility = View.GONE
                    }
                    findViewById<TextView>(R.id.txt_start).run {
                        text = "已完成"
                    }


                }
                // Statuses 4 and 7 both display as refunded.
                4, 7 -> {

                    findViewById<PlanWidget>(R.id.planWidget).run {
                        visibility = View.GONE
                    }
                    findViewById<TextView>(R.id.txt_start).run {
                        text = "已退款"
                    }


                }
                5 -> {
                    //待完善
                    findViewById<PlanWidget>(R.id.planWidget).run {
                        setSelectPostion(2)
                    }

                    findViewById<TextView>(R.id.txt_start).run {
                        text = "待完善"
                    }
                    findViewById<TextView>(R.id.txt_time).run {
                        text = "完善信息后才能预约成功哦"
                    }
                }
                6 -> {//已取消
                    findViewById<PlanWidget>(R.id.planWidget).run {
                        visibility = View.GONE
                    }
                    findViewById<TextView>(R.id.txt_start).run {
                        text = "已取消"
                    }
                    findViewById<TextView>(R.id.txt_time).run {
                        text = "超时未支付，系统已自动取消订单"
                    }
                }
            }
        } else if (startType == TYPE_POUR) {
            // Pour orders have no branch for status 5, so 5 or any unlisted value leaves all three
            // views unchanged.
            when (returnString?.orderStatus) {
                0 -> {//待支付
                    findViewById<PlanWidget>(R.id.planWidget).run {
                        setSelectPostion(1)
                    }
                    findViewById<TextView>(R.id.txt_start).run {
                        text = "待支付"
                    }
                    findViewById<TextView>(R.id.txt_time).run {
                        text = "${returnString?.surplusMinute}分钟内未支付，系统将自动取消订单"
                    }

                }
                1 -> {//待倾诉，倒计时显示失效时间
                    findViewById<PlanWidget>(R.id.planWidget).run {
                        visibility = View.GONE
                    }
                    findViewById<TextView>(R.id.txt_start).run {
                        text = "待倾诉"

                    }
                    // returnString cannot be null here, because orderStatus only matched 1 through
                    // a non-null value. failureTime is divided by 1000 to get the count, so 90000
                    // gives 90. Each tick decrements before formatting, so the first value shown
                    // is 89.
                    var countDownTime: Long = returnString!!.failureTime / 1000

                    // Cancelled before restarting, because each resume or 10015 event runs this
                    // branch again.
                    countdownTimer?.cancel()

                    countdownTimer?.start(countDownTime, object : RxTimer.TickListener{
                        override fun onTick(count: Long) {
                            countDownTime--
                            findViewById<TextView>(R.id.txt_time).run {
                                text = "${RxTimer.formatTime(countDownTime)}后失效"
                            }
                        }
                    })

                    // The !! requires both countdownTimer and its disposable to be non-null once
                    // start has been called.
                    disposables.add(

                            countdownTimer?.disposable!!)

                }
                2 -> {//待评价

                    findViewById<TextView>(R.id.txt_start).run {
                        text = "待评价"
                    }
                    findViewById<PlanWidget>(R.id.planWidget).run {
                        visibility = View.GONE
                    }

                }
                3 -> {//已完成

                    findViewById<TextView>(R.id.txt_start).run {
                        text = "已完成"
                    }
                    findViewById<PlanWidget>(R.id.planWidget).run {
                        visibility = View.GONE
                    }

                }

                4, 7 -> {//已退款

                    findViewById<TextView>(R.id.txt_start).run {
                        text = "已退款"
                    }
                    findViewById<PlanWidget>(R.id.planWidget).run {
                        visibility = View.GONE
                    }
                }
                6 -> {//已取消
                    findViewById<PlanWidget>(R.id.planWidget).run {
                        visibility = View.GONE
                    }
                    findViewById<TextView>(R.id.txt_start).run {
                        text = "已取消"
                    }
                    findViewById<TextView>(R.id.txt_time).run {
                        text = "超时未支付，系统已自动取消订单"
                    }
                }
            }

        }
    }

    /**
     * Runs on the main thread for each delivered EventBusBean; only type 10015 reloads the detail,
     * and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSuccess(eventBusBean: EventBusBean) {

        when (eventBusBean.type) {

            10015 -> {
                doConsultOrderHttp()
            }
        }
    }

    companion object {

        //    咨询订单
        const val TYPE_CONSULT = 1

        //    倾诉订单
        const val TYPE_POUR = 2

        /**
         * start is passed as a string and parsed in onInitData, so callers must pass "1" or "2"
         * for onInitData to return true.
         */
        fun start(context: Context, start: String, orderId: String) {
            val intent = Intent(context, ConsultOrPourOrderActivity::class.java)
            intent.putExtra("start", start)
            intent.putExtra("orderId", orderId)
            context.startActivity(intent)

        }
    }


}
