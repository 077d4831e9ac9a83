/*
 * Shows the payment result for a consultation order and reports it to analytics. initView gets the
 * PayViewModel, reads the order id and overlays a bottom bar whose "返回" action finishes the
 * activity. loadData asks the view model for the pay result and a card list, and both answers come
 * back through the LiveData observers set in initViewModelAction. Status 1 renders success; any
 * other status or a null result renders failure and counts down to the deadline passed in the
 * intent. The timer is created once and cancelled in onDestroy.
 */
package com.norvino.sopan.ui.home.pay

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.util.AnalyticsHelper
import app.util.DensityUtils
import com.zendemex.base.constant.AppConstants
import com.norvino.sopan.R
import com.norvino.sopan.base.IActivity
import com.norvino.sopan.bean.EventBusBean
import com.norvino.sopan.ui.common.widget.Card101View
import com.norvino.sopan.ui.home.consultation.widget.ConsultBottomOperateView
import org.greenrobot.eventbus.EventBus

class ConsultPayResultActivity : IActivity() {

    /**
     * lateinit and assigned in initView, so the observers and loadData only work after initView
     * has run.
     */
    private lateinit var mViewModel: PayViewModel

    /**
     * Read from the "orderid" extra and may be null; it is passed to checkPayResult and to the
     * analytics map.
     */
    private var mOrderId: String? = null
    /**
     * Created on the first failure result and reused afterwards.
     */
    private var mCountDownTimer: CountDownTimer? = null
    /**
     * The activity's content FrameLayout, so the operate bar sits over the inflated layout.
     */
    private val mRootView by lazy {
        findViewById<FrameLayout>(android.R.id.content)
    }
    private var mOperateView: ConsultBottomOperateView? = null //底部控制view
    /**
     * Deadline in epoch milliseconds. It is 0 when the extra is missing, which makes the remaining
     * time negative and shows the cancelled text.
     */
    private val mRealOverTime by lazy {
        intent.getLongExtra(AppConstants.EXTRA_OVER_TIME, 0L)
    }

    @SuppressLint("SetTextI18n")
    private fun setFailure() {
        addPayResultEvent(false)
        findViewById<AppCompatImageView>(R.id.iv_icon).setImageResource(R.drawable.app_consult_pay_failure)
        findViewById<AppCompatTextView>(R.id.tv_title).text = "支付失败，请重新支付！"
        // A deadline within one second counts as expired. For example, overtime 0 gives a large
        // negative difference, so no timer starts.
        if (mRealOverTime - System.currentTimeMillis() <= 1000) {
            findViewById<AppCompatTextView>(R.id.tv_content).text = "您的订单已被取消，请重新下单。"
        } else {
            findViewById<AppCompatTextView>(R.id.tv_content).text =
                "您的订单在14分钟59秒内未支付将被取消，\n请尽快完成支付。"
            // Created only once, so later failure results start the same timer instead of adding a
            // second one.
            if (mCountDownTimer == null) {
                //开始计时
                mCountDownTimer =
                    object : CountDownTimer(mRealOverTime - System.currentTimeMillis(), 1000L) {
                        override fun onTick(millisUntilFinished: Long) {
                            findViewById<AppCompatTextView>(R.id.tv_content).text =
                                "您的订单在${timeToString(millisUntilFinished)}内未支付将被取消，\n请尽快完成支付。"
                        }

                        override fun onFinish() {
                            findViewById<AppCompatTextView>(R.id.tv_content).text = "您的订单已被取消，请重新下单。"
                        }
                    }
            }
            mCountDownTimer?.start()
        }

    }

    @SuppressLint("SetTextI18n")
    private fun setSuccess() {
        findViewById<AppCompatImageView>(R.id.iv_icon).setImageResource(R.drawable.app_consult_pay_success)
        findViewById<AppCompatTextView>(R.id.tv_title).text = "已支付成功！"
        findViewById<AppCompatTextView>(R.id.tv_content).text = "咨询师会在24小时确认订单\n请注意查收手机短信或APP消息"
        addPayResultEvent(true)
    }

    private fun addOperateView(enable: Boolean = true) {
        // On the first call mOperateView is null, so its parent differs from mRootView and a new
        // bar is built. Later calls only toggle whether the bar is enabled.
        if (mOperateView?.parent == mRootView) {
            mOperateView?.isOperateEnabled = enable
        } else {
            val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.gravity = Gravity.BOTTOM
            // The order action is hidden and does nothing.
            mOperateView = ConsultBottomOperateView(this)
                .addOrderAction(visible = false,
                    action = { })
                .addOperateAction("返回", enable) {
                    finish()
                }
            mRootView.addView(mOperateView, layoutParams)
        }
    }

    // leftTime is in milliseconds, as delivered by the countdown
    private fun timeToString(leftTime: Long): String {
        // A worked example: 899000 ms is 899 s, which gives "14分59秒".
        val seconds = leftTime / 1000
        return "${seconds / 60}分${seconds % 60}秒"
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        mViewModel = ViewModelProvider(this).get(PayViewModel::class.java)
        mOrderId = intent.getStringExtra("orderid")
        addOperateView()
    }

    override fun onRequestData() {

    }

    override fun initViewModelAction() {
        mViewModel.cardListData().observe(this, Observer {
            //set cards
            if (!it.isNullOrEmpty()) {
                // The container is cleared and refilled only when the list is non-empty. A null or
                // empty list leaves the existing cards in place.
                findViewById<LinearLayout>(R.id.ll_container).removeAllViews()
                it.forEachIndexed { index, commonCardBean ->
                    val module = Card101View(this@ConsultPayResultActivity)
                    module.setData(commonCardBean)
                    val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                    // Each card gets a top margin of its index times 16dp. Index 0 gets 0 and
                    // index 2 gets 32dp.
                    params.topMargin =
                        index * DensityUtils.dpToPx(this@ConsultPayResultActivity, 16f)
                    findViewById<LinearLayout>(R.id.ll_container).addView(module, params)
                }
            }
        })
        mViewModel.checkPayResultData().observe(this, Observer {
            if (it != null) {
                if (it.status == 1) {
                    setSuccess()
                    // After the success UI, an EventBusBean(10010, 3) is posted to the default
                    // EventBus.
                    EventBus.getDefault().post(EventBusBean(10010, 3))
                } else {
                    setFailure()
                }
            } else {
                setFailure()
            }
        })
        // Messages are observed with an empty handler, so they have no visible effect.
        mViewModel.messageData().observe(this, Observer<String> { })
    }

    override fun loadData() {
        // Both requests are fired together, and their results arrive separately through the
        // observers.
        mViewModel.checkPayResult(mOrderId)
        mViewModel.requestCardList()
    }

    override fun initLayout(): Int {
        return R.layout.activity_consult_pay_result
    }

    override fun onDestroy() {
        // Cancelling stops onTick and onFinish from writing to views after the activity is
        // destroyed.
        mCountDownTimer?.cancel()
        mCountDownTimer = null
        super.onDestroy()
    }

    /**
     * Builds the "PayResult" event from the order id and the shared AppConstants values. The order
     * id and counselor id are skipped when null, empty or the literal "null". pay_type is added
     * only when payPrice > 0 and the type is "alipay" or "wxpay"; any other type adds no key.
     */
    private fun addPayResultEvent(success: Boolean) {
        val map = hashMapOf<String, Any>()
        if (!mOrderId.isNullOrEmpty() && mOrderId != "null") {
            map["order_id"] = mOrderId ?: ""
        }
        map["original_order_price"] = AppConstants.originPrice
        map["discount_price"] = AppConstants.discountAmount
        map["order_price"] = AppConstants.payPrice
        if (AppConstants.payPrice > 0 && !AppConstants.payType.isNullOrEmpty() && AppConstants.payType != "null") {
            when (AppConstants.payType) {
                "alipay" -> map["pay_type"] = "支付宝"
                "wxpay" -> map["pay_type"] = "微信"
            }
        }
        map["is_success"] = success
        if (!AppConstants.doctorId.isNullOrEmpty() && AppConstants.doctorId != "null") {
            map["counselor_id"] = AppConstants.doctorId ?: ""
        }
        AnalyticsHelper.reportEventMap("PayResult", map)
    }


}
