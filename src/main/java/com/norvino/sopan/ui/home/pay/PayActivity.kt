/*
 * Drives checkout for four kinds of purchase (course, scale, consult and talk), chosen by the
 * "tag" extra, which picks the server paths and parameters at every step. Each onResume shows
 * loading and fetches pay details, either from the purchase identifiers or, once an order exists,
 * from its orderId. setView then fills in the base price and payment methods. After that, either
 * the order's bound coupon is applied or the coupon list is fetched, and calcPrice redraws the
 * totals. gotoPay submits the order, and responsePayResult stores the order in shared static
 * state, sets orderId and isCommit so later resumes load that order, then opens the result screen
 * for free orders or starts WeChat or Alipay.
 */
package com.norvino.sopan.ui.home.pay

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.consult.dialog.CouponDialog
import app.home.adapter.PayTypeAdapter
import app.util.AnalyticsHelper
import app.util.setTextStyle
import app.util.toPrice
import app.util.toStringPrice
import app.web.pay.AlipayPayer
import app.web.pay.PaymentStarter
import app.web.pay.WeChatPayer
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.recycler.OnItemClickListener
import com.ixrorel.basic.view.UIToast
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.R
import com.norvino.sopan.base.IActivity
import com.norvino.sopan.bean.CouponBean
import com.norvino.sopan.bean.EventBusBean
import com.norvino.sopan.bean.PayCouponBean
import com.norvino.sopan.bean.PayInfoBean
import com.norvino.sopan.bean.PaymentEntityListBean
import com.norvino.sopan.bean.PickWineEntity
import com.zendemex.base.view.Button
import com.zendemex.base.view.PullListView
import app.common.StringUtils
import com.zendemex.base.constant.AppConstants
import com.zendemex.base.constant.Constant
import com.zendemex.base.constant.AppConstants.TAG_CONSULT
import com.zendemex.base.constant.AppConstants.TAG_COURSE
import com.zendemex.base.constant.AppConstants.TAG_SCALE
import com.zendemex.base.constant.AppConstants.TAG_TALK
import com.zendemex.base.task.CmsAlbumTask
import app.navigation.NavigationBuilder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap

class PayActivity : IActivity() {

    /**
     * Set in responsePayResult to the payer that was started, so the activity keeps a reference to
     * it after startPay returns.
     */
    private var payUtil: PaymentStarter? = null
    /**
     * Index into datalist.available of the chosen coupon. The dialog and the coupon fetch share
     * it, so a refetch on resume keeps the same choice unless the list has become shorter.
     */
    private var choosePosition = 0
    /**
     * True once an order exists: from the orderId extra, after a successful submit, or from a 222
     * result in onActivityResult. It switches the pay-details lookup to orderId and adds orderId
     * to the submit request.
     */
    private var isCommit = false
    private var mContentId: String? = null
    private var mTag: String?= null
    private var unpaid = false
    private var datalist: PayCouponBean? = null
    /**
     * The three prices always satisfy totalPrice = originPrice - discountPrice after calcPrice;
     * originPrice comes from setView, discountPrice from the chosen or bound coupon.
     */
    private var originPrice = 0.0
    private var discountPrice = 0.0
    private var totalPrice = 0.0
    private var recordId: String? = null  // 优惠券recordId
    private var mRecordName: String? = null  // 优惠券名称
    /**
     * Empty until an order exists; gotoPay sends it only when it is non-empty and isCommit is
     * true.
     */
    private var orderId = ""
    private val mPayTypeList = mutableListOf<PaymentEntityListBean>()
    /**
     * Payment method code. Only "wxpay" and "alipay" start a payer; any other value is reported to
     * analytics as "其它" and no payment app is opened.
     */
    private var payCode = ""
    private var mDoctorId = ""
    private var mServiceType = ""
    private var planIdStr = ""
    private var mCount = ""

    private val payAdapter: PayTypeAdapter by lazy { PayTypeAdapter(this) }

    override fun initLayout(): Int {
        return R.layout.activity_pay
    }

    override fun initView() {
        mTag = intent.getStringExtra("tag")
        // An orderId extra means the order already exists; apart from the course contentId, the
        // content and doctor extras are then ignored and filled in from the order details instead.
        intent.getStringExtra("orderId")?.let{
            orderId = it
            isCommit = true
        }
        if (mTag == TAG_COURSE && isCommit){
            intent.getStringExtra("contentId")?.let {
                mContentId = it
            }
        }
        if (!isCommit){
            intent.getStringExtra("contentId")?.let {
                mContentId = it
            }
            if (mTag == TAG_CONSULT){
                intent.getStringExtra("mDoctorId")?.let {
                    mDoctorId = it
                }
                intent.getStringExtra("mServiceType")?.let {
                    mServiceType = it
                }
                intent.getStringExtra("planIdStr")?.let {
                    planIdStr = it
                }
            }else if (mTag == TAG_TALK){
                intent.getStringExtra("mDoctorId")?.let {
                    mDoctorId = it
                }
                intent.getStringExtra("mCount")?.let {
                    mCount = it
                }
            }
        }
        val pullListView = findViewById<PullListView>(R.id.pv_pay_type)
        pullListView.adapter = payAdapter
        // Resets every method's default flag to "0" and marks the clicked one "1", so one item is
        // flagged at a time. It also copies that item's payCode and pushes the list back to the
        // adapter to redraw the selection.
        payAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(id: Int, v: View?, adapterPosition: Int) {
                if (mPayTypeList != null){
                    for (index in 0 until mPayTypeList.size) {
                        val bean = mPayTypeList[index]
                        bean.setDefault("0")
                        mPayTypeList[index] = bean
                    }
                    mPayTypeList[adapterPosition].setDefault("1")
                    payCode = mPayTypeList[adapterPosition].getPayCode()
                    payAdapter.setData(mPayTypeList)
                }
            }

        })

        findViewById<Button>(R.id.btn_goto_pay).setOnClickListener {
            gotoPay()
        }

        // An INVISIBLE arrow is set only when the order already carries a coupon, so the tap is
        // ignored and the bound coupon can't be swapped.
        findViewById<RelativeLayout>(R.id.rl_coupon).setOnClickListener {
            if (findViewById<AppCompatImageView>(R.id.iv_arr).visibility == View.INVISIBLE) {
                return@setOnClickListener
            }
            couponDialog.setCouponData(null, datalist, choosePosition)
            couponDialog.show()
        }

        // Type 1 coupons take their value from discount and other types from discountAmount;
        // either way calcPrice subtracts the value directly from originPrice.
        couponDialog.setSelectListener { bean: CouponBean, position: Int ->
            choosePosition = position
            discountPrice = if (bean.type == 1) {
                bean.discount
            } else {
                bean.discountAmount
            }
            recordId = bean.recordId
            mRecordName = bean.name
            calcPrice()
        }
    }


    /**
     * Left empty because onResume starts the loading, so the data is refetched on every return to
     * the screen, including after a payment app closes.
     */
    override fun onRequestData() {
    }

    /**
     * Course and scale look up coupons by content id, consult and talk by doctor id, each with its
     * own businessId. Any other tag keeps businessId "20014" and a null productId, which the
     * string template sends as the text "null".
     */
    private fun getCouponListData() {
        var productId: String? = null
        var businessId = "20014"
        if (mTag == TAG_COURSE){
            //课程优惠券
            productId  = mContentId
            businessId = "20014"
        }else if (mTag == TAG_SCALE){
            //测评优惠券
            productId  = mContentId
            businessId = "20013"
        }else if (mTag == TAG_CONSULT){
            //咨询优惠券
            productId  = mDoctorId
            businessId = "20011"
        }else if (mTag == TAG_TALK){
            //倾诉优惠券
            productId  = mDoctorId
            businessId = "20012"
        }
        val internalTask = CmsAlbumTask<PayCouponBean>("/coupon/getProductionCoupons", object : TypeToken<ResponseBean<PayCouponBean?>?>() {}.type)

        internalTask.addParams("businessId", businessId)
        // Must run after setView has set originPrice; getOrderInfoData calls this only from its
        // success callback, after setView.
        internalTask.addParams("price", "$originPrice")
        internalTask.addParams("productId", "$productId")

        requestBinder.add(HttpTool.start(internalTask, object : Response<PayCouponBean?> {

            override fun onSuccess(bean: PayCouponBean?) {
                datalist = bean
                if (datalist != null) {
                    findViewById<AppCompatTextView>(R.id.tv_discount_number).visibility = View.VISIBLE
                    // The last picked coupon (the first one initially) is preselected, matching the
                    // position passed to the dialog, and its values are applied below without the
                    // user opening the dialog.
                    if (choosePosition >= (datalist?.available?.size ?: 0)) {
                        choosePosition = 0
                    }
                    couponDialog.setCouponData(null, datalist, choosePosition)
                    // The "¥ 0" text set here is overwritten by calcPrice at the end of onSuccess,
                    // which writes discountPrice with a "- ¥ " prefix.
                    if (datalist?.available.isNullOrEmpty()) { //如果没有优惠券
                        findViewById<AppCompatTextView>(R.id.tv_discount_number).visibility = View.GONE
                        findViewById<AppCompatTextView>(R.id.tv_discount_price).text = "¥ " + 0
                    } else {
                        //获取优惠券数据
                        val couponBean: CouponBean? = datalist!!.available?.get(choosePosition)
                        if (couponBean != null) {
                            discountPrice = if (couponBean.type == 1) {
                                couponBean.discount
                            } else {
                                couponBean.discountAmount
                            }
                            recordId = couponBean.recordId
                            mRecordName = couponBean.name
                        }
                    }
                } else {
                    findViewById<AppCompatTextView>(R.id.tv_discount_number).visibility = View.GONE
                    findViewById<AppCompatTextView>(R.id.tv_discount_price).text = "¥ " + 0
                }
                calcPrice()
            }

            // On failure discountPrice keeps whatever value it already had (0.0 on first load),
            // and calcPrice still redraws the totals from it.
            override fun onFailure(code: Int, desc: String?) {
                findViewById<AppCompatTextView>(R.id.tv_discount_number).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tv_discount_price).text = "¥ " + 0

                calcPrice()
            }

        }))
    }



    /**
     * Created on first access; initView's listener setup is the first use.
     */
    private val couponDialog: CouponDialog by lazy {
        CouponDialog(this)
    }

    /**
     * Course keeps the default path; the other three tags each have their own pay-details
     * endpoint.
     */
    private fun getOrderInfoData() {
        var path = "/cms/order/getPayDetails"
        if (mTag == TAG_COURSE){
            //课程 path 可不变
        }else if (mTag == TAG_SCALE){
            //测评
            path = "/scale/order/getPayDetails"
        }else if (mTag == TAG_CONSULT){
            //咨询
            path = "/zendemex/consultOrder/getPayDetails"
        }else if (mTag == TAG_TALK){
            //倾诉
            path = "/zendemex/talk/getPayDetails"
        }
        val internalTask = CmsAlbumTask<PayInfoBean>(path, object : TypeToken<ResponseBean<PayInfoBean?>?>() {}.type)
        // Course always sends albumId, even for an existing order. The other tags send their own
        // identifiers only before an order exists, and afterwards only orderId.
        if (mTag == TAG_COURSE || !isCommit){
            if (mTag == TAG_COURSE){
                internalTask.addParams("albumId", mContentId)
            }else if (mTag == TAG_SCALE){
                internalTask.addParams("scaleId", mContentId)
            }else if (mTag == TAG_CONSULT){
                internalTask.addParams("doctorId", mDoctorId)
                internalTask.addParams("serviceType", mServiceType)
                internalTask.addParams("planIdStr", planIdStr)
            }else if (mTag == TAG_TALK){
                internalTask.addParams("doctorId", mDoctorId)
                internalTask.addParams("count", mCount)
            }
        }else{
            internalTask.addParams("orderId", orderId)
        }

        requestBinder.add(HttpTool.start(internalTask, object : Response<PayInfoBean?> {
            override fun onSuccess(bean: PayInfoBean?) {
                dismissLoading()
                if (bean != null) {
                    setView(bean)
                }
                // A recordId in the response means a coupon is already bound to the order: its
                // discountAmount is applied, the coupon count is hidden and the arrow is made
                // invisible to lock the dialog. Otherwise the coupon list is fetched, and that
                // fetch calls calcPrice itself. A null name becomes the text "null" through
                // toString.
                if (bean?.recordId.isNullOrEmpty()) {
                    getCouponListData()
                } else {
                    discountPrice = bean?.discountAmount ?: 0.0
                    recordId = bean?.recordId.toString()
                    mRecordName = bean?.name.toString()
                    findViewById<AppCompatTextView>(R.id.tv_discount_number).visibility = View.GONE
                    findViewById<AppCompatImageView>(R.id.iv_arr).visibility = View.INVISIBLE
                    calcPrice()
                }

            }

            override fun onFailure(code: Int, desc: String?) {
                dismissLoading()
                UIToast.show(this@PayActivity, desc)
                // Only code 500 closes the screen; any other failure just shows the message and
                // leaves the last drawn values.
                if (code == 500) {
                    finish()
                }
            }

        }))
    }

    /**
     * For an existing order, initView skipped the extras, so the identifiers later needed for
     * coupons and submission are filled in from the response here. Course keeps the contentId
     * taken from the intent.
     */
    private fun setView(bean: PayInfoBean) {
        if (isCommit){
            if (mTag == TAG_COURSE){
                //课程
            }else if (mTag == TAG_SCALE){
                //测评
                mContentId = bean.scaleId
            }else if (mTag == TAG_CONSULT){
                //咨询
                mDoctorId = bean.doctorId
                planIdStr = bean.planIdStr
                mServiceType = bean.serviceType
            }else if (mTag == TAG_TALK){
                //倾诉
                mDoctorId = bean.doctorId
                mCount = bean.count
                mContentId = bean.contentId
            }
        }

        // discountStatus 0 uses price, 1 uses discountPrice, 2 sets the base price to 0.0, and any
        // other value falls back to price.
        when (bean.discountStatus){
            0 ->{
                originPrice = bean.price
            }
            1 ->{
                originPrice = bean.discountPrice
            }
            2 ->{
                originPrice = 0.toDouble()
            }
            else ->{
                originPrice = bean.price
            }
        }
        findViewById<AppCompatTextView>(R.id.tv_prompt).text = bean.message
        // Only the first cover image is shown; an empty or null list leaves the image view
        // unchanged.
        if (bean.covers != null && bean.covers.size > 0) {
            findViewById<SimpleDraweeView>(R.id.iv_school).setImageURI(bean.covers[0].image)
        }
        findViewById<TextView>(R.id.tv_title).text = (bean.title)
        // Consult and talk show the nickname in tv_classnum; gotoPay later reads that text back as
        // the business name for those tags.
        if (mTag == TAG_COURSE){
            //课程
            findViewById<TextView>(R.id.tv_classnum).text = ("共" + bean.classesNum + "节课")
        }else if (mTag == TAG_SCALE){
            //测评
            findViewById<TextView>(R.id.tv_classnum).text = ("${bean.subjectNum}道精选题")
        }else if (mTag == TAG_CONSULT){
            //咨询
            findViewById<TextView>(R.id.tv_classnum).text =  (bean.nickName).toString()
        }else if (mTag == TAG_TALK){
            //倾诉
            findViewById<TextView>(R.id.tv_classnum).text =  (bean.nickName).toString()
        }


        // Cleared first because setView runs on every resume. payCode takes the last item flagged
        // "1". If none is flagged it keeps its previous value, which starts empty.
        mPayTypeList.clear()
        bean.paymentEntityList.forEach { item ->
            if (item.isDefault == "1"){
                payCode = item.payCode
            }
            mPayTypeList.add(item)
        }
        payAdapter.setData(mPayTypeList)
    }

    /**
     * Example: originPrice 99.0 and discountPrice 20.0 give totalPrice 79.0. The price view shows
     * 99, the discount line "- ¥ " plus the formatted 20, and the button "确认支付¥" plus the
     * formatted 79.
     */
    private fun calcPrice() {
        totalPrice = originPrice - discountPrice
        findViewById<TextView>(R.id.tv_price).setTextStyle(this, false)
        findViewById<TextView>(R.id.tv_price).toPrice(originPrice)
        findViewById<TextView>(R.id.tv_discount_price).setTextStyle(this, false)
        findViewById<AppCompatTextView>(R.id.tv_discount_price).text = ("- ¥ " + toStringPrice(discountPrice))
        findViewById<TextView>(R.id.tv_total_price).setTextStyle(this, false)
        findViewById<TextView>(R.id.tv_total_price).toPrice(totalPrice)

        findViewById<Button>(R.id.btn_goto_pay).text = "确认支付¥" + toStringPrice(totalPrice)
    }

    /**
     * Each tag picks the submit path, the parameter name under which mContentId is sent, and the
     * analytics label. Consult uses an empty parameter name, so mContentId goes under the key "".
     * Course and scale take the business name from the title view, consult and talk from
     * tv_classnum.
     */
    private fun gotoPay() {
        showLoading()
        var servicePath = "/cms/order/savePayCmsOrder"
        var blockStr = ""
        var blockName = ""
        var contentId = "contentId"
        var tempBlockId: String? = null
        if (mTag == TAG_COURSE){
            //课程
            blockStr = "课程"
            tempBlockId = mContentId
            blockName = findViewById<TextView>(R.id.tv_title).text.toString()
            servicePath = "/cms/order/savePayCmsOrder"
            contentId = "contentId"
        }else if (mTag == TAG_SCALE){
            //测评
            blockStr = "测评"
            tempBlockId = mContentId
            blockName = findViewById<TextView>(R.id.tv_title).text.toString()
            servicePath = "/scale/order/createPayScaleOrder"
            contentId = "scaleId"
        }else if (mTag == TAG_CONSULT){
            //咨询
            blockStr = "咨询"
            tempBlockId = mDoctorId
            blockName = findViewById<TextView>(R.id.tv_classnum).text.toString()
            servicePath = "/zendemex/consultOrder/savePayCmsOrder"
            contentId = ""
        }else if (mTag == TAG_TALK){
            //倾诉
            blockStr = "倾诉"
            tempBlockId = mDoctorId
            blockName = findViewById<TextView>(R.id.tv_classnum).text.toString()
            servicePath = "/zendemex/talk/savePayCmsOrder"
            contentId = "contentId"
        }
        // These static fields are set before the request is sent, so they hold this purchase even
        // if the request fails.
        AppConstants.payBusinessId = tempBlockId
        AppConstants.payBusinessType = blockStr
        val map = HashMap<String, Any?>()
        when (payCode) {
            "wxpay" -> {
                map["pay_type"] = "微信"
            }
            "alipay" -> {
                map["pay_type"] = "支付宝"
            }
            else -> {
                map["pay_type"] = "其它"
            }
        }
        map["business_id"] = tempBlockId
        map["business_name"] = blockName
        map["business_type"] = blockStr
        map["original_order_price"] = originPrice
        map["preferential_amount"] = discountPrice
        map["order_paid_amount"] = totalPrice
        // An empty recordId or "0" means no coupon, so coupon_id is left out of the analytics map
        // and recordId is left out of the request below.
        if (!recordId.isNullOrEmpty() && recordId != "0") {
            map["coupon_id"] = listOf(recordId)
        }
        AnalyticsHelper.reportEventMap("ConfirmPaymentButtonClick",map)
        val ctsTask = CmsAlbumTask<PickWineEntity>(servicePath, object : TypeToken<ResponseBean<PickWineEntity?>?>() {}.type)
        ctsTask.addParams("payCode", payCode)
        ctsTask.addParams(contentId, mContentId)
        ctsTask.addParams("source", "10000")
        if (!recordId.isNullOrEmpty() && recordId != "0") {
            ctsTask.addParams("recordId", recordId)
        }

        // Sent so that a repeated submit after an earlier success, or after a result from
        // PayResultActivity, refers to the existing order.
        if (StringUtils.isNotEmpty(orderId) && isCommit){
            ctsTask.addParams("orderId", orderId)
        }

        if (mTag == TAG_CONSULT){
            //咨询
            ctsTask.addParams("doctorId", mDoctorId)
            ctsTask.addParams("serviceType", mServiceType)
            ctsTask.addParams("planIdStr", planIdStr)

        }else if (mTag == TAG_TALK){
            //倾诉
            ctsTask.addParams("doctorId", mDoctorId)
            ctsTask.addParams("count", mCount)
        }
        // A successful call with null data does nothing beyond the loading dismissal. Loading is
        // dismissed only in onWillComplete, not in onSuccess or onFailure.
        requestBinder.add(HttpTool.start(ctsTask, object : Response<PickWineEntity?> {
            override fun onSuccess(data: PickWineEntity?) {
                if (data != null) {
                    responsePayResult(data)
                    val mapTrack = HashMap<String, Any>()
                    mapTrack["business"] = blockStr
                    // A null or empty content id is recorded as an empty string, so the map never
                    // holds null.
                    if (mContentId.isNullOrEmpty()){
                        mapTrack["content_Id"] = ""
                    }else{
                        mapTrack["content_Id"] = mContentId!!
                    }
                    mapTrack["serviceType"] = mServiceType
                    mapTrack["doctorId"] = mDoctorId
                    mapTrack["order_id"] = data.orderId
                    AnalyticsHelper.trackEvent(this@PayActivity, "qrzf", mapTrack)
                }
            }

            override fun onFailure(code: Int, desc: String?) {
                if (code == 404) {
                    UIToast.show(this@PayActivity, desc)
                } else {
                    UIToast.show(this@PayActivity, desc)
                }
            }

            override fun onWillComplete(code: Int) {
                dismissLoading()
                unpaid = true
            }
        }))

    }

    /**
     * Stores prices and order ids in Constant and AppConstants. It also sets orderId and isCommit
     * so the next onResume loads the order by id. mTag!! throws if the activity was started
     * without a "tag" extra.
     */
    private fun responsePayResult(data: PickWineEntity) {
        Constant.ORIGINAL_ORDER_PRICE = originPrice
        Constant.PREFERENTIAL_AMOUNT = discountPrice
        Constant.ORDER_PAID_AMOUNT = totalPrice
        AppConstants.payStatus = 0
        AppConstants.orderId = data.orderId
        Constant.ORDER_ID = data.orderId
        AppConstants.doctorId = mDoctorId
        orderId = data.orderId
        isCommit = true
        AppConstants.typeKey = mTag!!
        AppConstants.payScene = 0
        // freeStatus 1 opens PayResultActivity with request code 111, and onActivityResult checks
        // for that code when the screen returns.
        if (data.freeStatus == 1) {  // 免费订单，直接进入支付结果页
            NavigationBuilder.create()
                .withParam("orderid", AppConstants.orderId)
                .withParam("doctorId", AppConstants.doctorId)
                .withParam("type_key", AppConstants.typeKey)
                .withParam("pay_code", "其他")
                .withParam("pay_start", 0)
                .start(this, PayResultActivity::class.java, 111, false)
        } else {
            when (payCode) {
                "wxpay" -> {
                    val wxpayReturn = data.wxpayReturn
                    if (wxpayReturn != null) {
                        // The six WeChat fields are passed in order from wxpayReturn; if
                        // wxpayReturn is null, no payer is started and the method continues to the
                        // consult event below.
                        payUtil = WeChatPayer(this)
                            .setPayParams(
                                wxpayReturn.appid,
                                wxpayReturn.partnerid,
                                wxpayReturn.prepayid,
                                wxpayReturn.noncestr,
                                wxpayReturn.timestamp,
                                wxpayReturn.sign
                            )
                        (payUtil as WeChatPayer?)?.startPay()
                    }
                }
                "alipay" -> {
                    // An empty Alipay order string returns at once, so the consult event below is
                    // not posted in that case.
                    if (data.alipayReturn.isNullOrEmpty()) {
                        return
                    }
                    payUtil = AlipayPayer(this, data.alipayReturn)
                    (payUtil as AlipayPayer).startPay()
                }
            }
        }
        // Posted for consult purchases after any payer has been started, or after the free-order
        // result screen was opened.
        if (mTag == TAG_CONSULT){
            EventBus.getDefault().post(EventBusBean(10023, TAG_CONSULT))
        }
    }


    /**
     * Runs before onResume when this screen comes back to the front. A request code 111 with
     * result 222 and an orderId adopts that order, so the reload in onResume queries it by id.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val orderId = data?.getStringExtra("orderId")
        if (requestCode == 111 && resultCode == 222 && orderId != null){
            this.orderId = orderId
            isCommit = true
        }
    }

    /**
     * Refetches every time the screen is shown, so the prices, methods and coupon state reflect
     * the server after a payment app or result screen closes.
     */
    override fun onResume() {
        super.onResume()
        showLoading()
        getOrderInfoData()
    }


    /**
     * Receives events only while the activity is registered with EventBus; type 10010 closes the
     * screen, and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSuccess(eventBusBean: EventBusBean) {
        if (eventBusBean.type == 10010) {
            finish()
        }
    }

    /**
     * None of these launchers passes an orderId, so each opens the screen in the new-order flow.
     * launchPay is for tags that need only a content id, while the other two fix the tag to
     * consult or talk.
     */
    companion object {
        fun launchPay(context: Context, contentId: String, tag: String) {
            val intent = Intent(context, PayActivity::class.java)
            intent.putExtra("contentId", contentId)
            intent.putExtra("tag",tag)
            context.startActivity(intent)
        }
        fun launchConsult(context: Context, contentId: String, doctorId: String, serviceType: String, planIds: String) {
            val intent = Intent(context, PayActivity::class.java)
            intent.putExtra("contentId", contentId)
            intent.putExtra("mDoctorId",doctorId)
            intent.putExtra("mServiceType",serviceType)
            intent.putExtra("planIdStr",planIds)
            intent.putExtra("tag",TAG_CONSULT)
            context.startActivity(intent)
        }
        fun launchTalk(context: Context, contentId: String, doctorId: String, count: String) {
            val intent = Intent(context, PayActivity::class.java)
            intent.putExtra("contentId", contentId)
            intent.putExtra("mDoctorId",doctorId)
            intent.putExtra("mCount",count)
            intent.putExtra("tag",TAG_TALK)
            context.startActivity(intent)
        }
    }
}
