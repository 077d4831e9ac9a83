/*
 * Runs the checkout page for a consult order. initView reads the order fields from the originUrl
 * extra, and each onResume asks the view model to load that order. payInfoLive then fills the
 * payment-method list and picks the default payCode. The confirm button submits orderId and
 * payCode, and pickWineLive hands the result to handlePayResult, which copies the fields into
 * AppConstants before it opens the result page or starts the payer for that payCode. canExit swaps
 * a plain back exit for a countdown dialog or a routed exit, and both paths report analytics
 * events built from the same fields.
 */
package com.norvino.sopan.ui.home.pay

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ixrorel.basic.recycler.OnItemClickListener
import com.zendemex.base.constant.AppConstants
import app.common.Logger
import com.norvino.sopan.R
import app.home.adapter.PayTypeAdapter
import com.norvino.sopan.base.IActivity
import com.norvino.sopan.bean.EventBusBean
import com.norvino.sopan.bean.PayInfoBean
import com.norvino.sopan.bean.PaymentEntityListBean
import com.norvino.sopan.bean.PickWineEntity
import app.consult.dialog.CountdownDialog
import app.route.ConsultRouter
import app.util.AnalyticsHelper
import app.util.SchemeRouter
import app.web.pay.AlipayPayer
import app.web.pay.PaymentStarter
import app.web.pay.WeChatPayer
import kotlinx.android.synthetic.main.activity_consult_pay.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ConsultPayActivity : IActivity() {

    private lateinit var viewModel: PayViewModel

    //支付方式的adapter
    private val payAdapter by lazy {
        PayTypeAdapter(this)
    }

    // 支付方式列表
    private val paymentList = mutableListOf<PaymentEntityListBean>()


    /**
     * 是否未付款
     */
    private var unpaid = false

    /**
     * Stays empty unless the URL or onActivityResult supplies it, and onResume passes it to
     * loadOrder as it stands.
     */
    private var orderId = ""
    private var payCode = "" //支付方式
    private var doctorId = ""
    private var doctorName: String? = null //医生姓名
    private var payPrice = 0.0
    private var originPrice = 0.0
    private var contentId: String? = null
    private var tag: String? = null
    private var orderCount: Int? = null
    /**
     * A millisecond timestamp compared against System.currentTimeMillis() in showLeaveDialog, and
     * also given to the countdown dialog and the result page. At 0 the page always exits at once
     * instead of showing the dialog.
     */
    private var realOverTime: Long = 0
    private var fromPage: String? = null
    private var serviceType: String = ""
    private var discountPriceStr: String? = null
    private var timeId: String = ""
    private var couponDiscountAmount: Double? = null
    private var recordId: String? = null //优惠券id
    private var planIdStr: String = ""

    private var isCommit = true  //是否点击了提交按钮
    private var lastTime: Long = 0
    private var inTime: Long = 0
    private var leaveDialog: CountdownDialog? = null

    /**
     * Keeps the payer started last, so it stays referenced after handlePayResult returns.
     */
    private var payTool: PaymentStarter? = null


    @SuppressLint("SetTextI18n")
    override fun initView() {
        viewModel = ViewModelProvider(this)[PayViewModel::class.java]
        leaveDialog = CountdownDialog(this)
        val originUrl = intent.getStringExtra("originUrl")
        // The literal "null" is rejected alongside null and empty, because an absent value can
        // arrive as that string.
        if (!originUrl.isNullOrEmpty() && originUrl != "null") {
            val data = SchemeRouter.parseQuery(SchemeRouter.getInstance().parseUrl(originUrl))
            // pageType and originUrl are dropped from the map. No field takes them, and the when
            // below would ignore them anyway.
            val filterTypeMap = data.filterNot { it.key == "pageType" }
            val filterURLMap = filterTypeMap.filterNot { it.key == "originUrl" }
            // Drops entries whose value is null, empty or the literal "null", so missing query values
            // keep the field defaults. A present but non-numeric value for the numeric keys throws
            // NumberFormatException in the when below.
            val filterMap = filterURLMap.filter { pair ->
                !pair.value.isNullOrEmpty() && pair.value != "null"
            }
            filterMap.forEach {
                Logger.e("mylog", "params key is ${it.key}  value is ${it.value}")
                // Keys that no branch names are skipped. The numeric branches parse the string, so
                // "12.5" for payPrice becomes 12.5.
                when (it.key) {
                    "doctorName" -> doctorName = it.value.toString()
                    "realOverTime" -> realOverTime = it.value.toLong()
                    "contentId" -> contentId = it.value
                    "originPrice" -> originPrice = it.value.toDouble()
                    "payPrice" -> payPrice = it.value.toDouble()
                    "tag" -> tag = it.value
                    "orderCount" -> orderCount = it.value.toInt()
                    "fromPage" -> fromPage = it.value
                    "serviceType" -> serviceType = it.value
                    "doctorId" -> doctorId = it.value
                    "orderId" -> orderId = it.value
                    "discountPriceStr" -> discountPriceStr = it.value
                    "timeId" -> timeId = it.value
                    "couponDiscountAmount" -> couponDiscountAmount = it.value.toDouble()
                    "recordId" -> recordId = it.value
                    "lastTime" -> lastTime = it.value.toLong()
                }
            }
            inTime = System.currentTimeMillis()
            // This is set only when originUrl is present. Without it the price text keeps its
            // layout value, while the button below still shows the default 0.0.
            tv_origin_price.text = "￥$payPrice"
        }
        pv_pay_type.adapter = payAdapter
        // 支付方式选择的监听
        payAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(viewType: Int, view: View?, position: Int) {
                    // Every flag is reset before the tapped one is set, so exactly one item ends
                    // up with isDefault "1". For example, tapping position 2 of three items gives
                    // "0","0","1", and payCode becomes item 2's code. apply changes each bean in
                    // place, so the assignment puts the same object back.
                    if (paymentList.isNotEmpty()) {
                        for (i in 0 until paymentList.size) {
                            paymentList[i] = paymentList[i].apply {
                                isDefault = "0"
                            }
                        }
                        paymentList[position] = paymentList[position].apply {
                            isDefault = "1"
                        }
                        payCode = paymentList[position].payCode

                        payAdapter.setData(paymentList)
                    }
            }
        })
        btn_goto_pay.text = "确认支付 ￥ $payPrice"
        btn_goto_pay.setOnClickListener {
            submitPayment()
        }
    }

    override fun initViewModelAction() {
        // submitPayment calls showLoading itself. This observer then shows or hides the dialog as
        // the view model reports.
        viewModel.loadingLive().observe(this, Observer {
            if (it) {
                showLoading()
            } else {
                dismissLoading()
            }
        })
        // 关闭这个页面
        viewModel.closeLive().observe(this, Observer {
            exitToConsultHome()
        })
        viewModel.payInfoLive().observe(this, Observer {
            if (null != it) {
                setPayInfo(it)
            }
        })
        viewModel.pickWineLive().observe(this, Observer {
            if (null != it) {
                handlePayResult(it)
            }
        })
    }

    // 更新orderid
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 111 with result code 222 and a non-null orderId extra replace the
        // order. The next onResume then loads that new order.
        if (requestCode == 111 && resultCode == 222) {
            if (data?.getStringExtra("orderId") != null) {
                orderId = data.getStringExtra("orderId")!!
                isCommit = true
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the return from a payer or from the result screen,
        // so the payment list and default are refetched each time.
        viewModel.loadOrder(
            orderId
        )
    }


    override fun onRequestData() {
    }

    // 收到10010事件时关闭当前页
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSuccess(eventBusBean: EventBusBean) {
        if (eventBusBean.type == 10010) finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_consult_pay
    }

    /**
     * 提交支付
     */
    private fun submitPayment() {
        showLoading()
        // payExtra is cleared and the business type set before submitting, so handlePayResult and
        // later screens do not see values from an earlier payment.
        AppConstants.payExtra = null
        AppConstants.businessType = ("咨询")
        viewModel.submitOrder(orderId, payCode)
    }

    /**
     * 显示离开弹窗
     */
    private fun showLeaveDialog() {
        // If no more than one second is left, the page exits without a dialog and reports a leave
        // event with no reason. For example, realOverTime = now + 500 exits, while now + 60000
        // shows the dialog counting down to realOverTime.
        if (realOverTime - System.currentTimeMillis() <= 1000) {
            exitToConsultHome()
            addLeaveEvent("")
        } else {
            leaveDialog?.let {
                it.setCountdown(realOverTime)
                it.show()
            }
        }
    }

    /**
     * 关闭这个界面
     */
    private fun exitToConsultHome() {
        // Only fromPage "ConsultOrderActivity" opens another page first. The two URLs differ only
        // in type: type=2 when orderCount is above 1, and type=1 otherwise, including when
        // orderCount is null. Any other non-empty fromPage just finishes.
        if (!fromPage.isNullOrEmpty() && fromPage != "null") {
            when (fromPage) {
                "ConsultOrderActivity" -> {
                    ConsultRouter.open(
                        this,
                        if (orderCount != null && orderCount!! > 1) {
                            "zdhealth://my/consult/home?containerId=20106&pageType=1001&appBusinessId=101&type=2"
                        } else {
                            "zdhealth://my/consult/home?containerId=20106&pageType=1001&appBusinessId=101&type=1"
                        }
                    )
                    finish()
                }
                else -> finish()
            }
        }
        // This covers a missing fromPage, so each path ends in exactly one finish call.
        if (fromPage.isNullOrEmpty() || fromPage == "null") {
            finish()
        }
    }

    /**
     * 设置支付方式信息
     */
    private fun setPayInfo(payInfoBean: PayInfoBean) {
        paymentList.clear()
        // When several items are marked "1", the last one wins. When none is marked, payCode keeps
        // its previous value, which is empty on first load.
        payInfoBean.paymentEntityList.forEach {
            if (it.isDefault == "1") {
                this.payCode = it.payCode
            }
            paymentList.add(it)
        }
        payAdapter.setData(paymentList)
    }

    /**
     * 处理下单结果并发起支付
     */
    private fun handlePayResult(data: PickWineEntity) {
        // Every order field is written to AppConstants before branching, so the result page and
        // the payers can read them whichever branch runs.
        AppConstants.originPrice = (originPrice)
        AppConstants.discountAmount = (couponDiscountAmount ?: 0.0)
        AppConstants.payPrice = (payPrice)
        AppConstants.orderId = (orderId)
        AppConstants.doctorId = (doctorId)
        AppConstants.doctorName = (doctorName)
        AppConstants.realOverTime = (realOverTime)
        AppConstants.consultExtraValue = realOverTime
        AppConstants.payType = payCode
        AppConstants.payScene = 1
        isCommit = true
        // tag comes in through the URL; when it did not, an empty tag is stored.
        AppConstants.tag = (tag ?: "")
        // When freeStatus is 1, no payer is started. The result page opens with pay_start 0, the
        // order id and the over-time value.
        if (data.freeStatus == 1) {
            val intent = Intent(this, ConsultPayResultActivity::class.java)
            addPayEvent("")
            intent.putExtra("pay_start", 0)
            intent.putExtra("orderid", AppConstants.orderId)
            intent.putExtra(AppConstants.EXTRA_OVER_TIME, realOverTime)
            startActivity(intent)
        } else if (payCode == "wxpay") {
            // If wxpayReturn is null, no payer starts, but payTypeName and the pay event below are
            // still set and reported.
            data.wxpayReturn?.let {
                payTool = WeChatPayer(
                    this@ConsultPayActivity
                ).setPayParams(
                    it.appid,
                    it.partnerid,
                    it.prepayid,
                    it.noncestr,
                    it.timestamp,
                    it.sign
                )
                (payTool as WeChatPayer?)?.startPay()
            }
            AppConstants.payTypeName = ("微信")
            addPayEvent("微信")
        } else if (payCode == "alipay") {
            // A missing alipayReturn returns before payTypeName is set or the event is sent. A
            // payCode matching no branch starts nothing after the AppConstants writes.
            if (data.alipayReturn.isNullOrEmpty()) {
                return
            }
            payTool = AlipayPayer(this@ConsultPayActivity, data.alipayReturn)
            (payTool as AlipayPayer).startPay()
            AppConstants.payTypeName = ("支付宝")
            addPayEvent("支付宝")
        }
    }

    override fun canExit(): Boolean {
        showLeaveDialog()
        // This always returns false. Back handling therefore goes through showLeaveDialog, which
        // either shows the dialog or calls exitToConsultHome itself.
        return false
    }

    /**
     * 点击了支付按钮
     * EventName：PayPageConfirmPayClick
     */
    private fun addPayEvent(type: String) {
        val param = HashMap<String, Any>()
        param["counselor_id"] = doctorId
        if (!doctorName.isNullOrEmpty() && doctorName != "null") {
            param["counselor_name"] = doctorName!!
        }
        param["original_order_price"] = originPrice
        if (couponDiscountAmount != null) {
            // discount_price is sent as the Double coupon amount when one exists and as Int 0
            // otherwise, so the value's type differs between the two cases.
            param["discount_price"] = couponDiscountAmount!!
        }
        if (couponDiscountAmount == null) {
            param["discount_price"] = 0
        }
        param["order_price"] = payPrice
        if (!type.isNullOrEmpty() && type != "null") {
            param["pay_type"] = type
        }
        if (!discountPriceStr.isNullOrEmpty() && discountPriceStr != "null") {
            param["send_full_name"] = discountPriceStr!!
        }
        if (!recordId.isNullOrEmpty() && recordId != "null") {
            // The coupon id is wrapped in a one-element list instead of being sent as a plain
            // string.
            param["coupon_id"] = listOf(recordId!!)
        }
        AnalyticsHelper.reportEventMap("PayPageConfirmPayClick", param)
    }

    /**
     * 点击了离开
     * EventName：LeaveCheckoutCounter
     */
    private fun addLeaveEvent(reasonId: String) {
        val param = HashMap<String, Any>()
        param["counselor_id"] = doctorId
        if (!doctorName.isNullOrEmpty() && doctorName != "null") {
            param["counselor_name"] = doctorName!!
        }
        // Only reason ids "1" to "4" add leave_reason, and any other value leaves it out. The one
        // call in this class, from showLeaveDialog, passes an empty string, so that event carries
        // only the counselor fields.
        if (!reasonId.isNullOrEmpty() && reasonId != "null") {
            when (reasonId) {
                "1" -> {
                    param["leave_reason"] = "稍后再支付"
                }
                "2" -> {
                    param["leave_reason"] = "不想咨询了"
                }
                "3" -> {
                    param["leave_reason"] = "支付遇到问题"
                }
                "4" -> {
                    param["leave_reason"] = "其他"
                }
            }
        }
        AnalyticsHelper.reportEventMap("LeaveCheckoutCounter", param)
    }

}
