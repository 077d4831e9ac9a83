/*
 * Shows the result of a payment and checks its status with the server once, after a one-second
 * delay. The intent extras set payState, the business type, the order id and the pay channel. If
 * payState is 0, a loading animation plays while a timer fires a single request to the status
 * endpoint chosen for the business type. The response switches the views between the success and
 * failure panels, posts an EventBus event on success and reports analytics either way. The main
 * button records another analytics event, clears the order fields held in Constant and finishes.
 * For consult orders, the back action is blocked.
 */
package com.norvino.sopan.ui.home.pay

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.view.UIToast
import com.norvino.sopan.R
import com.norvino.sopan.base.IActivity
import com.norvino.sopan.bean.CheckPayResultBean
import com.norvino.sopan.bean.ConsultOrPourOrderEnttiy
import com.norvino.sopan.bean.EventBusBean
import com.norvino.sopan.ui.me.booked.MackConsultantActivity
import com.zendemex.base.view.Button
import com.zendemex.base.widgets.TopNavigationWidgets

import app.util.AnalyticsHelper
import app.common.Logger
import com.zendemex.base.constant.Constant
import com.zendemex.base.task.CmsAlbumTask

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

import org.greenrobot.eventbus.EventBus

import java.util.concurrent.TimeUnit

class PayResultActivity : IActivity() {

    override fun initLayout(): Int {
        return R.layout.activity_result_pay
    }

    private var countdownDisposable: Disposable? = null
    /**
     * 支付动画
     */
    private var payingAnimation: Animation? = null

    private var orderDetail: ConsultOrPourOrderEnttiy? = null

    private var doctorId: String? = null
    private var orderId: String? = null
    private var businessType: String = Constant.TYPE_COURSE

    // 0 轮询支付结果，1 支付失败
    private var payState: Int = 0
    /**
     * Set to true only when the status response reports status 1.
     */
    private var paySuccess: Boolean = false

    private var payCode: String = ""
    /**
     * Filled from the status response, then read by both the payment analytics and the main
     * button's click event. It stays null until that response arrives.
     */
    private var contentId: String? = null

    override fun initView() {
        payState = getExtra("pay_start", 0x123) as Int
        // Each cast runs only when getExtra returns non-null. Otherwise the field keeps its
        // initial value, so orderId can stay null, and that later stops any status request.
        if (getExtra("type_key", Constant.TYPE_COURSE) != null) {
            businessType = getExtra("type_key", Constant.TYPE_COURSE) as String
        }
        if (getExtra("orderid", "") != null) {
            orderId = getExtra("orderid", "") as String
        }
        if (getExtra("doctorId", "") != null) {
            doctorId = getExtra("doctorId", "") as String
        }
        if (getExtra("pay_code", "") != null) {
            payCode = getExtra("pay_code", "") as String
        }

        // Failure was decided by the caller, so the failure panel is shown directly, with no
        // server check.
        if (payState == 1) {
            //失败
            findViewById<ImageView>(R.id.iv_flag2).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_flag2).setImageResource(R.drawable.icon_pay_error)
            findViewById<LinearLayout>(R.id.ll_pay_fail).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_pay_success).visibility = View.GONE
            findViewById<TextView>(R.id.txt_flag).text = "支付失败"
        }

        when (businessType) {
            Constant.TYPE_COURSE -> {
                findViewById<Button>(R.id.btn_up).text = "返回课程"
            }
            Constant.TYPE_SCALE -> {
                findViewById<Button>(R.id.btn_up).text = "立即测试"
            }
            Constant.TYPE_CONSULT -> {
                findViewById<TextView>(R.id.tv_tips).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_up).text = "继续完善信息"
                // The toolbar back button is hidden here, and onBackPressed also returns early for
                // this type. As a result, btn_up, which opens MackConsultantActivity, is the only
                // way forward after a consult payment.
                findViewById<TopNavigationWidgets>(R.id.toolbar).backButton.visibility = View.INVISIBLE
            }
            Constant.TYPE_TALK -> {
                findViewById<Button>(R.id.btn_up).text = "去倾诉"
            }
            else -> {
                findViewById<Button>(R.id.btn_up).text = "返回课程"
            }
        }
        findViewById<TopNavigationWidgets>(R.id.toolbar).backButton.setOnClickListener { onBackPressed() }
        // For each of the four known types, the click records a business label. Only a consult
        // click also opens MackConsultantActivity with orderId and doctorId. An unknown type
        // leaves "business" out. contentId falls back to an empty string if the status response
        // has not arrived yet.
        findViewById<Button>(R.id.btn_up).setOnClickListener {
            val params = HashMap<String, Any>()
            when (businessType) {
                Constant.TYPE_COURSE -> {
                    params["business"] = "课程"
                }
                Constant.TYPE_SCALE -> {
                    params["business"] = "测评"
                }
                Constant.TYPE_CONSULT -> {
                    params["business"] = "咨询"
                    MackConsultantActivity.start(this@PayResultActivity, orderId, doctorId, "完善信息")
                }
                Constant.TYPE_TALK -> {
                    params["business"] = "倾诉"
                }
            }
            params["content_Id"] = contentId ?: ""
            // Reads Constant.ORDER_ID before it is cleared just below. Swapping these steps would
            // send an empty order id.
            params["order_id"] = Constant.ORDER_ID
            AnalyticsHelper.trackEvent(this@PayResultActivity, "zfjg", params)

            // Resets the order data held in shared static fields so the next order does not
            // inherit it. requestPayStatus reads the three amount fields for its report, so they
            // must stay set until this click.
            Constant.ORDER_ID = ""
            Constant.ORDER_EXTRA_INFO = ""
            Constant.ORIGINAL_ORDER_PRICE = 0.0
            Constant.PREFERENTIAL_AMOUNT = 0.0
            Constant.ORDER_PAID_AMOUNT = 0.0
            Constant.ORDER_SOURCE = ""
            Constant.ORDER_NOTE = ""
            finish()
        }
        // Both buttons on the failure panel just close the screen.
        findViewById<Button>(R.id.btn_no_pay).setOnClickListener { finish() }
        findViewById<Button>(R.id.btn_pay_again).setOnClickListener { finish() }
    }

    override fun onBackPressed() {
        if (orderId != null) {
            // Hands orderId back to the caller with result code 222, even when the consult branch
            // below then blocks leaving. The toolbar back button routes through here too.
            setResult(222, intent.putExtra("orderId", orderId))
        }
        if (businessType == Constant.TYPE_CONSULT) {
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Stops the timer so a pending tick cannot start a status request after the activity is
        // gone.
        countdownDisposable?.dispose()
        super.onDestroy()
    }

    override fun onRequestData() {
        // 开始轮询支付状态
        if (orderId != null && payState == 0) {
            startPayingAnimation()
            // intervalRange(0, 3, 0, 1, SECONDS) emits 0, 1 and 2 at 0 s, 1 s and 2 s, delivered
            // on the main thread because of observeOn. Only the value 1 matches, so exactly one
            // status request goes out about one second after start. The other ticks do nothing.
            countdownDisposable = Observable.intervalRange(0, 3, 0, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<Long> {
                        override fun accept(t: Long) {
                            when (t) {
                                1L -> {
                                    requestPayStatus()
                                }
                            }
                        }
                    })
        }
    }

    /**
     * 轮询获得支付状态
     */
    private fun requestPayStatus() {
        val url: String
        var businesssName = ""
        // Each business type has its own status endpoint. An unknown type falls back to the course
        // endpoint and leaves businesssName empty in the analytics.
        when (businessType) {
            Constant.TYPE_COURSE -> {
                url = "/cms/order/checkAlbumPayStatus"
                businesssName = "课程"
            }
            Constant.TYPE_SCALE -> {
                url = "/scale/order/checkScalePayStatus"
                businesssName = "测评"
            }
            Constant.TYPE_CONSULT -> {
                url = "/zendemex/consultOrder/checkAlbumPayStatus"
                businesssName = "咨询"
            }
            Constant.TYPE_TALK -> {
                url = "/zendemex/talk/checkAlbumPayStatus"
                businesssName = "倾诉"
            }
            else -> {
                url = "/cms/order/checkAlbumPayStatus"
            }
        }
        val task = CmsAlbumTask<CheckPayResultBean>(url, CheckPayResultTypeToken().type)
        task.addParams("orderId", orderId)
        disposables.add(HttpTool.start(task, object : Response<CheckPayResultBean> {

            // When bean is null, the views stay as they are, but the analytics below are still
            // sent. The report goes out for every successful response, with is_success true,
            // whatever status the bean carries.
            override fun onSuccess(bean: CheckPayResultBean?) {
                bean?.apply {
                    this@PayResultActivity.contentId = this.contentId
                    // Status 1 means paid. Any other value shows the failure panel and sets
                    // payState to 1.
                    if (bean.status == 1) {
                        if (businessType == Constant.TYPE_TALK) {
                            // orderId cannot be null here, because onRequestData starts the
                            // request only when orderId is non-null.
                            fetchOrderDetail(orderId!!)
                        }
                        //支付成功
                        findViewById<TextView>(R.id.txt_flag).text = "支付成功"
                        findViewById<ImageView>(R.id.iv_flag2).setImageResource(R.drawable.icon_pay_seuucess)
                        paySuccess = true
                        findViewById<LinearLayout>(R.id.ll_pay_success).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_pay_fail).visibility = View.GONE
                        // Notifies EventBus subscribers with an EventBusBean that carries 10010
                        // and the business type.
                        EventBus.getDefault().post(EventBusBean(10010, businessType))
                    } else {
                        payState = 1
                        findViewById<ImageView>(R.id.iv_flag2).setImageResource(R.drawable.icon_pay_error)
                        //支付错误
                        findViewById<TextView>(R.id.txt_flag).text = "支付失败"
                        findViewById<LinearLayout>(R.id.ll_pay_success).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_pay_fail).visibility = View.VISIBLE
                    }
                }
                val params = HashMap<String, Any?>()
                // Maps the channel extra to a label. For example, "alipay" gives 支付宝 and "wxpay"
                // gives 微信. Anything else, including the empty default, gives 其它.
                when (payCode) {
                    "alipay" -> { //阿里支付
                        params["pay_type"] = "支付宝"
                    }
                    "wxpay" -> { //微信支付
                        params["pay_type"] = "微信"
                    }
                    else -> {
                        params["pay_type"] = "其它"
                    }
                }
                params["order_id"] = orderId
                params["business_id"] = contentId
                params["business_type"] = businesssName
                params["original_order_price"] = Constant.ORIGINAL_ORDER_PRICE
                params["preferential_amount"] = Constant.PREFERENTIAL_AMOUNT
                params["order_paid_amount"] = Constant.ORDER_PAID_AMOUNT
                params["is_success"] = true
                AnalyticsHelper.reportEventMap("PaymentSuccessful", params)
            }

            // A failed request is reported under the same event name but with is_success false and
            // the message as failure_cause. The failure panel and a toast are also shown.
            override fun onFailure(code: Int, msg: String?) {
                val params = HashMap<String, Any?>()
                when (payCode) {
                    "alipay" -> { //阿里支付
                        params["pay_type"] = "支付宝"
                    }
                    "wxpay" -> { //微信支付
                        params["pay_type"] = "微信"
                    }
                    else -> {
                        params["pay_type"] = "其它"
                    }
                }
                params["order_id"] = orderId
                params["business_id"] = contentId
                params["business_type"] = businesssName
                params["failure_cause"] = msg
                params["is_success"] = false
                AnalyticsHelper.reportEventMap("PaymentSuccessful", params)
                payState = 1
                findViewById<ImageView>(R.id.iv_flag2).setImageResource(R.drawable.icon_pay_error)
                //支付错误
                findViewById<TextView>(R.id.txt_flag).text = "请求错误，支付失败"
                findViewById<LinearLayout>(R.id.ll_pay_success).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_pay_fail).visibility = View.VISIBLE
                UIToast.show(legacyActivity, msg)
            }

            // Stops the loading animation on iv_flag and hides it. iv_flag2 then shows the result
            // icon that onSuccess or onFailure sets.
            override fun onWillComplete(code: Int) {
                findViewById<ImageView>(R.id.iv_flag).clearAnimation()
                findViewById<ImageView>(R.id.iv_flag).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_flag2).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_pay_success).visibility = View.VISIBLE
            }
        }))
    }

    /**
     * 开始支付动画
     */
    private fun startPayingAnimation() {
        // Both result panels are made INVISIBLE rather than GONE, so the layout keeps its space
        // while loading. onWillComplete later reveals the chosen panel.
        findViewById<LinearLayout>(R.id.ll_pay_success).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.ll_pay_fail).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.iv_flag).setImageResource(R.drawable.icon_pay_loading)
        findViewById<TextView>(R.id.txt_flag).text = "支付中"
        payingAnimation = AnimationUtils.loadAnimation(this, R.anim.clear_internal)
        // The linear interpolator keeps the animation's rate constant instead of easing in and
        // out.
        val li = LinearInterpolator() // 不停顿
        payingAnimation!!.interpolator = li
        findViewById<ImageView>(R.id.iv_flag).startAnimation(payingAnimation)
    }

    /**
     * 获取订单详情
     */
    private fun fetchOrderDetail(orderId: String) {
        // Requests the consult order detail for this order, with status "2". A result is stored in
        // orderDetail. A failure is only logged, and the result screen is left unchanged.
        val task = CmsAlbumTask<ConsultOrPourOrderEnttiy>("/zendemex/consultOrder/getConsultOrderDetail",
                ConsultOrderTypeToken().type)
        task.addParams("orderId", orderId)
        task.addParams("status", "2")
        disposables.add(HttpTool.start(task, object : Response<ConsultOrPourOrderEnttiy> {

            override fun onSuccess(enttiy: ConsultOrPourOrderEnttiy?) {
                orderDetail = enttiy
            }

            override fun onFailure(code: Int, msg: String?) {
                Logger.e("somao--", "   获取订单详情失败")
            }
        }))
    }
}
