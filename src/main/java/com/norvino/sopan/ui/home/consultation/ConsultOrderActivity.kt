/*
 * Drives an order form for booking a consultation: it reads the booking details from the query
 * string of an "originUrl" intent extra, fills the views from them, and keeps the unit price,
 * order count, long-service discount and chosen coupon in fields. Every change to count, service
 * type, long discount or coupon clears the coupon, re-requests available coupons for the new
 * amount and recomputes the shown totals. ConsultantDetailViewModel supplies consultant data,
 * coupons, service types, the long-service discount and the created order through LiveData
 * observers. ConsultOrderForm owns the dialogs, the count logic and the form check. The bottom
 * bar's button sends the collected fields to createOrder, and a returned scheme is opened before
 * the screen finishes.
 */
package com.norvino.sopan.ui.home.consultation

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ixrorel.basic.log.Log
import com.facebook.drawee.view.SimpleDraweeView
import com.norvino.sopan.R
import com.norvino.sopan.base.IActivity
import com.norvino.sopan.bean.CouponBean
import com.norvino.sopan.bean.LongServiceDiscountBean
import com.norvino.sopan.bean.PayCouponBean
import com.norvino.sopan.bean.ServiceItemBean
import com.norvino.sopan.bean.event.ConsultLockEvent
import com.norvino.sopan.ui.home.consultation.vm.ConsultantDetailViewModel
import com.norvino.sopan.ui.home.consultation.widget.ConsultBottomOperateView
import com.zendemex.base.widgets.TopNavigationWidgets
import app.school.view.ViewProvider
import app.consult.order.form.ConsultOrderForm
import app.route.ConsultRouter
import app.util.AnalyticsHelper
import app.util.SchemeRouter
import app.common.Logger
import org.greenrobot.eventbus.EventBus
import java.text.DecimalFormat
import java.util.HashMap

/**
 * Form screen; it passes itself twice to ConsultOrderForm, once as the activity and once as the
 * ViewProvider.
 */
class ConsultOrderActivity : IActivity(), ViewProvider  {

    /**
     * Bottom pay bar, created once in addOperateView and attached to mRootView; null until then,
     * so updatePriceViews skips its label before that.
     */
    private var operateView: ConsultBottomOperateView? = null
    /**
     * Query parameters from originUrl, with the pageType and originUrl keys filtered out; stays
     * null when no usable URL was passed.
     */
    private var params: Map<String, String>? = null
    private var doctorName: String = ""
    private var serviceId = 0L
    /**
     * Payable amount as a two-decimal string; updatePriceViews rewrites it, and it is sent
     * unchanged as the order's totalPrice and tracked as total_price.
     */
    private var totalPrice:String = "0.00"

    private var serviceAddress: String = ""
    private var serviceTime: String? = null
    private var serviceTitle: String? = null
    private var serviceName: String? = null
    private var serviceDuration = 0L
    private var longServiceId = 0L
    /**
     * "0" means a fixed slot: the slot time is shown and timeId goes out as serviceTimeId. Any
     * other value shows the time as pending.
     */
    private var timeStandby: String = "0"
    private var timeId = 0L
    private var doctorId: String = ""
    private var consultType = 1
    /**
     * Only 1 enables the coupon row and coupon loading; any other value hides the row, and
     * showDiscountStatus returns at once.
     */
    private var superPosition = 0
    private var serviceType = "audio"
    private var servicePrice: Double? = null

    private var originScheme: String? = null
    /**
     * Whether the long-service discount is applied; it is switched through setUseLongDiscount and
     * read by the price and order code.
     */
    private var useLongDiscount = false
    private var longGiveNum = 0
    private var showDialog = false

    private var payCoupon: PayCouponBean? = null
    private var selectedCoupon: CouponBean? = null
    /**
     * Index of the chosen coupon within payCoupon.available, passed to the coupon dialog to mark
     * the current selection.
     */
    private var discountPos = 0
    private var couponId: String? = null
    /**
     * Coupon amount subtracted from the payable total; clearSelectedCoupon and a coupon pick are
     * the only places that change it.
     */
    private var discountPrice = 0.toDouble()
    private var longServiceDiscount: LongServiceDiscountBean? = null
    private lateinit var logic: ConsultOrderForm
    private lateinit var viewModel: ConsultantDetailViewModel

    /**
     * Activity content frame; the pay bar is added to it with bottom gravity, so it floats over
     * the scroll view.
     */
    private val mRootView: FrameLayout by lazy {
        findViewById<FrameLayout>(android.R.id.content)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_consult_order
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Both must be set before any later step, since the parameter handling and the observers
        // use them.
        viewModel = ViewModelProvider(this).get(ConsultantDetailViewModel::class.java)
        logic = ConsultOrderForm(this, this)

        getIntent().getStringExtra("originUrl").also {
            originScheme = it
            // An empty extra or the literal text "null" leaves every field at its default, so the
            // form opens as audio, consult type 1, with no price.
            if (it.isNullOrEmpty() || it == "null") {
                return@also
            }
            var param = SchemeRouter.getInstance().parseUrl(it)
            // Query values arrive as strings and are converted per key below; keys not listed in
            // the when are ignored.
            params = SchemeRouter.parseQuery(param).filter {
                it.key!="pageType"
            }.filter {
                it.key!="originUrl"
            }
            params?.forEach {
                Logger.e("mylog","params key is ${it.key}  value is ${it.value}")
                when (it.key) {
                    "doctorId" -> {
                        doctorId = it.value
                    }
                    "consultType" -> {
                        consultType = it.value.toInt()
                    }
                    "serviceType" -> {
                        serviceType = it.value
                    }
                    "superPosition" -> {
                        superPosition = it.value.toInt()
                    }
                    "address" -> {
                        serviceAddress = it.value
                    }
                    "serviceId" -> {
                        serviceId = it.value.toLong()
                    }
                    "servicePrice" -> {
                         // Rounded to two decimals first, e.g. "99.999" becomes "100.00" and then
                         // 100.0, so the stored price matches what is shown.
                         servicePrice = formatPrice(it.value.toDouble()).toDouble()
                    }
                    "longServiceId" -> {
                        longServiceId = it.value.toLong()
                    }
                    "serviceName" -> {
                        serviceName = it.value
                    }
                    "serviceTitle" -> {
                        serviceTitle = it.value
                    }
                    "timeStandby" -> {
                        timeStandby = it.value
                    }
                    "serviceTime" -> {
                        serviceTime = it.value
                    }
                    "serviceDuration" -> {
                        serviceDuration = it.value.toLong()
                    }
                    "timeId" -> {
                        timeId = it.value.toLong()
                    }
                }
            }
        }

        // The coupon row is visible only for superPosition 1, the same condition
        // showDiscountStatus checks before requesting coupons.
        if (superPosition!=1){
            findViewById<LinearLayout>(R.id.ll_coupon).visibility = View.GONE
        }
        updateServiceTypeView()
        findViewById<TopNavigationWidgets>(R.id.toolbar).setTitle("填写订单")
        // Starts the count at 1; the count text is the single source of quantity, parsed with
        // toInt wherever a price is computed.
        findViewById<AppCompatTextView>(R.id.tv_order_num).text = "1"
        findViewById<AppCompatTextView>(R.id.tv_problem_count).text = "0/400字"
        addOperateView()
        servicePrice?.also {
            findViewById<AppCompatTextView>(R.id.tv_consult_price).text = "￥ ${formatPrice(it)}"
        }
        // A fixed slot shows serviceTime unless it is empty or the text "null"; otherwise the time
        // reads as pending and the hint is hidden.
        if (timeStandby=="0"){
            serviceTime?.also {
                if (it.isEmpty()||it=="null"){

                }else {
                    findViewById<AppCompatTextView>(R.id.tv_service_time).text = it
                }
            }
        }
        else{
            findViewById<AppCompatTextView>(R.id.tv_service_time).text = "时间待定"
            findViewById<AppCompatTextView>(R.id.tv_service_hint).visibility = View.GONE
        }
        // Duration is treated as milliseconds and shown in whole minutes, e.g. 1800000 gives 30.
        serviceDuration.also { duration->
            findViewById<AppCompatTextView>(R.id.tv_service_time_length).text = "${(duration / 1000 / 60).toInt()}分钟"

        }
        // Runs after the count changes: it updates the hint, drops the long discount if the count
        // fell below its required number, then clears the coupon and reprices.
        logic.setNumLogic(consultType,longServiceId){
            findViewById<AppCompatTextView>(R.id.tv_order_num).text.toString().also { num->
                if (longServiceId>0&&timeStandby!="1"){
                    // For a long service with a fixed slot, the hint shows only when more than one
                    // session is ordered.
                    findViewById<AppCompatTextView>(R.id.tv_service_hint).isVisible = num.toInt()>1
                }
                if (useLongDiscount && longServiceDiscount!=null) {
                    longServiceDiscount?.also {
                        if (it.number!=null) {
                            // The discount's number is the minimum count: with number 5 and a
                            // count of 4, the discount is turned off and its label goes back to
                            // the select prompt.
                            if (num.toInt()<it.number!!.toInt()){
                                setUseLongDiscount(false)
                                findViewById<AppCompatTextView>(R.id.tv_pay_order_min).text = "请选择"
                                Log.d(className, "没有达到满送的数量 取消满送")
                                updateLongGiveView()
                            }
                        }
                    }
                }

            }
            // The coupon was chosen for the old amount, so it is cleared and coupons are reloaded
            // before the totals are recomputed.
            clearSelectedCoupon()
            updatePriceViews()
        }

        // The long-discount row and the session hint apply only to a long service with a non-zero
        // consult type.
        if (consultType==0||longServiceId<=0){
            findViewById<LinearLayout>(R.id.ll_long_discount).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.tv_service_hint).visibility = View.GONE
        }
        if (longServiceId>0){
            if (timeStandby!="1")
                findViewById<AppCompatTextView>(R.id.tv_service_hint).isVisible = findViewById<AppCompatTextView>(R.id.tv_order_num).text.toString().toInt()>1
            // The discount arrives through longServiceDiscountLiveData; until then
            // longServiceDiscount is null and prices use no long discount.
            viewModel.loadLongServiceDiscount(longServiceId)
            // Changing the long discount shows or hides the gift line and, like a count change,
            // clears the coupon and reprices.
            logic.setLongDiscountAction {
                updateLongGiveView()
                clearSelectedCoupon()
                updatePriceViews()
            }
        }
        // Repeated after the parameters and bottom bar are set up, so the type label and address
        // reflect the parsed serviceType.
        updateServiceTypeView()
        setupListeners()
        // Sets the first totals and the pay button label; it does nothing if the URL carried no
        // servicePrice.
        updatePriceViews()
    }
    @SuppressLint("SetTextI18n")
    private fun setupListeners(){
        // Service types are fetched on the first tap; the serviceListLiveData observer stores them
        // and opens the picker, and later taps reuse the stored list.
        findViewById<AppCompatTextView>(R.id.tv_service_type).setOnClickListener {
            serviceList.also {
                if (it.isNullOrEmpty()){
                    viewModel.loadServiceList(serviceId)
                }
                else{
                    showServiceTypePicker()
                }
            }
        }
        findViewById<AppCompatEditText>(R.id.et_problem).addTextChangedListener(object:TextWatcher{
            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Shows the typed length against the 400 limit, e.g. 25 characters gives
                // "25/400字".
                if (p0.isNullOrEmpty()){
                    findViewById<AppCompatTextView>(R.id.tv_problem_count).text = "0/400字"
                }
                else{
                    findViewById<AppCompatTextView>(R.id.tv_problem_count).text = "${p0?.length}/400字"
                }
            }
        })
        // Passing true makes the coupon response open the coupon dialog instead of only updating
        // the available count.
        findViewById<AppCompatTextView>(R.id.tv_pay_discount).setOnClickListener {
                showDiscountStatus(true)
        }
    }

    override fun initViewModelAction() {
        viewModel.also { vm->
            vm.consultantHomeLiveData().observe(this, Observer {
                // Shows the first cover image as the avatar, or none when covers is null or empty.
                findViewById<SimpleDraweeView>(R.id.sv_head).setImageURI(it.consultantVo.covers?.firstOrNull()?.image)
                if (!it.consultantVo.realName.isNullOrEmpty() && it.consultantVo.realName!="null") {
                    findViewById<AppCompatTextView>(R.id.tv_consult_name).text = it.consultantVo.realName
                }
                if (!it.consultantVo.realName.isNullOrEmpty() && it.consultantVo.realName!="null") {
                    // Kept for the counselor_name analytics field; it stays empty if the name is
                    // missing or the text "null".
                    doctorName = it.consultantVo.realName!!
                }
            })
            vm.payCouponLiveData().observe(this, Observer {
                it?.also {
                    payCoupon = it
                    // showDialog is true only after a tap on the coupon row. Reloads started by
                    // clearSelectedCoupon or loadData reset it to false and only refresh the
                    // count.
                    if (showDialog) {
                        showCouponDialog()
                    } else {
                        if (!payCoupon?.available.isNullOrEmpty()) {
                            showDiscountCount(payCoupon!!.available!!.size)
                        }
                        else{
                            resetDiscountView()
                        }
                    }
                } ?: run{
                    // A null coupon response shows the same grey "none available" state as an
                    // empty list.
                    resetDiscountView()
                }

            })

            vm.serviceListLiveData().observe(this, Observer {
                it?.also {
                    if(!it.isNullOrEmpty()){
                        // Stored only when non-empty, so an empty result leaves serviceList null
                        // and the next tap fetches again.
                        serviceList = it
                        showServiceTypePicker()
                    }
                }
            })

            vm.longServiceDiscountLiveData().observe(this, Observer {
                it?.also {
                    // Keeps the discount bean for pricing and shows the select prompt; a null
                    // result shows the no-offer text instead.
                    setLongDiscountAction(it)
                    findViewById<AppCompatTextView>(R.id.tv_pay_order_min).text ="请选择"
                }?: run{
                    findViewById<AppCompatTextView>(R.id.tv_pay_order_min).text ="暂无优惠"
                }
            })
            vm.loadingLiveData().observe(this, Observer {
                it?.also {
                    if (it){
                        showLoading()
                    }else{
                        dismissLoading()
                    }
                }
            })

            vm.orderLiveData().observe(this, Observer {
                it?.also {
                    // Only a non-empty scheme other than "null" counts as a created order; the
                    // route gets the page name and the ordered count as extras.
                    if (!it.scheme.isNullOrEmpty()&&it.scheme!="null"){
                        val extra = mapOf(
                            "fromPage" to "ConsultOrderActivity",
                            "orderCount" to findViewById<AppCompatTextView>(R.id.tv_order_num).text.toString()
                        )

                        ConsultRouter.open(this, it.scheme, extra)

                        // Posts the lock event before finish, so subscribers hear of the new order
                        // as this screen closes.
                        EventBus.getDefault().post(ConsultLockEvent())

                        finish()
                    }
                }
            })
        }
    }

    override fun loadData() {
        // doctorId comes from the URL parameters and stays empty if none was given. The coupon
        // request here passes false, so it updates the count without opening the dialog.
        viewModel.loadConsultantHome(doctorId)
        showDiscountStatus()
    }

    override fun onRequestData() {
    }

    /**
     * Service types for the picker; null until the first successful, non-empty load.
     */
    private var serviceList: List<ServiceItemBean>? = null

    @SuppressLint("SetTextI18n")
    private fun showServiceTypePicker() {
        val list = serviceList ?: return
        // The picker result is dropped unless text, price and type code are all present.
        logic.showConsultTypeDialog(list){ serviceText, typePrice, serviceTypeCode ->
            if (serviceText.isNullOrEmpty() || typePrice == null || serviceTypeCode.isNullOrEmpty()) {
                return@showConsultTypeDialog
            }
            // 更新显示的文本与价格
            findViewById<AppCompatTextView>(R.id.tv_consult_price).text = "￥ ${formatPrice(typePrice)}"
            findViewById<AppCompatTextView>(R.id.tv_service_type).text = serviceText
            // 保存服务类型及最新的服务价格
            serviceType = serviceTypeCode
            // A new type changes the unit price, so the old coupon no longer applies and is
            // cleared before the totals are recomputed.
            servicePrice = formatPrice(typePrice).toDouble()

            clearSelectedCoupon()
            updatePriceViews()

            updateServiceTypeView()

        }

    }

    @SuppressLint("SetTextI18n")
    private fun updateServiceTypeView() {
        // Maps the type code to its label; only "offline" shows the offline hint and the address.
        // An unknown code leaves the views as they were.
        when (serviceType) {
            "offline" -> {
                findViewById<AppCompatTextView>(R.id.tv_service_type).text = "面对面咨询"
                findViewById<AppCompatTextView>(R.id.tv_offline_hint).isVisible = true
                findViewById<AppCompatTextView>(R.id.tv_service_address).isVisible = true
                // The address line is made visible even when no address was given; it then keeps
                // its layout text.
                if (serviceAddress.isNotEmpty() && serviceAddress != "null") {
                    findViewById<AppCompatTextView>(R.id.tv_service_address).text = "(咨询地点：$serviceAddress)"
                }
            }
            "video" -> {
                findViewById<AppCompatTextView>(R.id.tv_service_type).text = "视频咨询"
                findViewById<AppCompatTextView>(R.id.tv_offline_hint).isVisible = false
                findViewById<AppCompatTextView>(R.id.tv_service_address).isVisible = false
            }
            "audio" -> {
                findViewById<AppCompatTextView>(R.id.tv_service_type).text = "语音咨询"
                findViewById<AppCompatTextView>(R.id.tv_offline_hint).isVisible = false
                findViewById<AppCompatTextView>(R.id.tv_service_address).isVisible = false
            }
        }
    }

    /**
     * Resets the coupon fields as one set, then re-requests coupons for the current amount with
     * the dialog flag off.
     */
    private fun clearSelectedCoupon() {
        selectedCoupon = null
        couponId = null
        discountPrice = 0.0
        showDiscountStatus()
    }

    /**
     * Two fixed decimals, e.g. 12.5 gives "12.50" and 3 gives "3.00".
     */
    private fun formatPrice(value: Double): String {
        return DecimalFormat("0.00").format(value)
    }
    @SuppressLint("SetTextI18n")
    private fun showCouponDialog(){
        if (payCoupon!=null && !payCoupon!!.available.isNullOrEmpty()) {
            // Reopens the dialog on the coupon already chosen, using its last match by recordId;
            // with no choice or no match it starts at index 0.
            if (!couponId.isNullOrEmpty() &&
                payCoupon!!.available?.any {
                    !it.recordId.isNullOrEmpty() && it.recordId!="null" && it.recordId == couponId
                } == true
            ) {
                discountPos = payCoupon!!.available?.indexOfLast {
                    !it.recordId.isNullOrEmpty() && it.recordId!="null" && it.recordId == couponId
                }?:0
            } else {
                discountPos = 0
            }
        }
        else{
            discountPos = 0
        }
        logic.showCouponDialog(
            null,
            payCoupon,
            discountPos
        ){ coupon, pos ->

            findViewById<AppCompatTextView>(R.id.tv_discount_bg).text = "已选一张"
            findViewById<AppCompatTextView>(R.id.tv_discount_bg).isVisible = true
            // A pick stores the coupon, its recordId and its discount amount, shows the amount on
            // the coupon row, then reprices.
            discountPos = pos
            selectedCoupon = coupon
            discountPrice = coupon.discountAmount
            val discountVal = discountPrice
            findViewById<AppCompatTextView>(R.id.tv_pay_discount).text = "- ￥ $discountVal"
            couponId = coupon.recordId
            updatePriceViews()
        }
    }

    private fun resetDiscountView() {
        findViewById<AppCompatTextView>(R.id.tv_discount_bg).text =  ""
        findViewById<AppCompatTextView>(R.id.tv_discount_bg).isVisible =false
        findViewById<AppCompatTextView>(R.id.tv_pay_discount).text =  "暂无可用"
        // Grey text marks that no coupon applies; showDiscountCount switches it to the red count.
        findViewById<AppCompatTextView>(R.id.tv_pay_discount).setTextColor(ResourcesCompat.getColor(resources, R.color._ff999999, null))
    }

    private fun calculatePayPrice(): Double {
        // No unit price yields 0.0; the pay total is the unit price times the count, discounted,
        // minus the coupon.
        val price = servicePrice ?: return 0.0
        val count = findViewById<AppCompatTextView>(R.id.tv_order_num).text.toString().toInt()
        val discount = longServiceDiscount

        // 根据长期优惠情况计算总金额
        val total = if (!useLongDiscount || discount?.type != 2 || discount.discount == null ){
            price * count
        }
        else {
            price * count *  (discount.discount!! /10)
        }
        // e.g. price 100, count 3, no long discount and a 20 coupon give 300 - 20 = 280.
        return total-discountPrice
    }
    @SuppressLint("SetTextI18n")
    private fun updatePriceViews() {
        servicePrice ?: return
        // The order amount shown is always the undiscounted unit price times the count; only the
        // paid amount has the discounts applied.
        val orderTotalPrice = servicePrice!! * findViewById<AppCompatTextView>(R.id.tv_order_num).text.toString().toInt()
        // 更新订单金额（单价 * 数量）
        findViewById<AppCompatTextView>(R.id.tv_pay_order_price).text = "￥ ${formatPrice(orderTotalPrice)}"
        // 更新实付金额
        totalPrice = formatPrice(calculatePayPrice())
        findViewById<AppCompatTextView>(R.id.tv_pay_real_price).text = "￥ $totalPrice"
        operateView?.setText("确认支付 ￥ $totalPrice")
    }


    @SuppressLint("SetTextI18n")
    private fun updateLongGiveView() {
        // The gift line shows "[赠] title xN" only when the long discount is on and longGiveNum is
        // above zero. Turning the discount off also resets the gift count to 0.
        if (useLongDiscount ) {
            if (longGiveNum > 0) {
                findViewById<AppCompatTextView>(R.id.tv_long_give_title).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_long_give_num).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_long_give_title).text = "[赠] $serviceTitle"
                findViewById<AppCompatTextView>(R.id.tv_long_give_num).text = "x$longGiveNum"
            } else {
                findViewById<AppCompatTextView>(R.id.tv_long_give_title).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tv_long_give_num).visibility = View.GONE
            }
        }
        else{
            findViewById<AppCompatTextView>(R.id.tv_long_give_title).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.tv_long_give_num).visibility = View.GONE
            longGiveNum = 0
        }
    }
    /**
     * 支付
     */
    private fun  addOperateView() {
        // 已存在则直接启用，不重复创建
        operateView?.takeIf { it.parent == mRootView }?.apply {
            isOperateEnabled = true
        } ?: run {
            operateView = ConsultBottomOperateView(this)
                .addOrderAction(false) {}
                .addOperateAction("再次购买", true) {
                    // The form's check returns null or empty when the entered data is not
                    // accepted, and then no order is sent. The map it returns is filled in further
                    // below.
                    val params = logic.checkOrderParams()
                    if (!params.isNullOrEmpty()) {
                      if (timeStandby=="0") {
                          // The slot id is sent only for a fixed slot; a pending time sends no
                          // serviceTimeId.
                          params["serviceTimeId"] = timeId.toString()
                      }
                        params["doctorId"] = doctorId
                        params["serviceId"] = serviceId.toString()
                        params["serviceType"] = serviceType
                        // Same business code as the coupon request in showDiscountStatus.
                        params["businessId"] = "20011"
                        // 添加优惠券信息（如果存在，且不为"null"字符串）
                        if (!couponId.isNullOrEmpty() && couponId != "null") {
                            params["couponId"] = couponId!!
                        }
                        if (useLongDiscount && longServiceDiscount!=null)
                            // hasDiscount is "1" only when the long discount is switched on and
                            // its data has loaded.
                            params["hasDiscount"] = "1"
                        else{
                            params["hasDiscount"] = "0"
                        }
                        params["count"] = findViewById<AppCompatTextView>(R.id.tv_order_num).text.toString()
                        params["totalPrice"] = totalPrice
                        // The loading text is shown before the request; the loadingLiveData
                        // observer handles later show and hide.
                        showLoadingText("创建订单中...",false)
                        viewModel.createOrder(params)
                        // Tracking reads the same map, so the form's entered fields are reported
                        // along with the order keys.
                        trackConfirmPay(params)
                    }
                }


            val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.BOTTOM
            }
            operateView?.setOperateBackground(R.drawable.shape_bg_consult_detail_btn_light)
            mRootView.addView(operateView, layoutParams)

            // Each layout pass checks the scroll view's bottom padding, and only while it is zero
            // or less does it set the bar's measured height. Content can then scroll clear of the
            // bar, and the padding is set once.
            operateView!!.getViewTreeObserver().addOnGlobalLayoutListener(
                ViewTreeObserver.OnGlobalLayoutListener {
                    if (findViewById<ScrollView>(R.id.sl_view).paddingBottom <= 0) {
                        findViewById<ScrollView>(R.id.sl_view).setPadding(
                            0, 0, 0,
                            operateView!!.getMeasuredHeight()
                        )
                    }
                })
        }
    }
    @SuppressLint("SetTextI18n")
    private fun trackConfirmPay(params:Map<String, Any?>) {
        val map: MutableMap<String, Any?> = HashMap()
        params.forEach {
            // Renames form keys to analytics names; keys without a case, such as serviceId or
            // count, are not copied.
            when(it.key){
                "doctorId"->map["counselor_id"] = it.value
                "emergencyContactPerson"->map["linkman_name"] = it.value
                "emergencyContactPersonRelation"->map["relationship"] = it.value
                "emergencyContactPersonPhone"->map["mobile"] = it.value
                "name"->map["consultant_name"] = it.value
                "sex"->map["consultant_sex"] = if (it.value=="1") "男" else "女"
                "age"->map["consultant_age"] = it.value
                "desc"->map["problem_description"] = it.value
            }
        }
        map["service_unit_price"] = servicePrice
        map["service_time"] = findViewById<AppCompatTextView>(R.id.tv_service_time).text.toString()
        map["service_duration"] = serviceDuration
        map["service_method"] = findViewById<AppCompatTextView>(R.id.tv_service_type).text
        map["counselor_name"] = doctorName

        if ("offline" == serviceType) {
            map["consult_address"] = serviceAddress
        }

        servicePrice?.apply {
            // order_price is the undiscounted amount, e.g. 100 × 3 = 300.0, unlike total_price,
            // which carries the paid string.
            map["order_price"] = this * findViewById<AppCompatTextView>(R.id.tv_order_num).text.toString().toInt()
        }
        if (totalPrice.isNotEmpty() && totalPrice!="null"){
            map["total_price"] = totalPrice
        }

        if (useLongDiscount){
            // Reports the long-discount label text as currently shown.
            map["send_full_name"] = findViewById<AppCompatTextView>(R.id.tv_pay_order_min).text
        }
        // The coupon id is reported wrapped in a one-element list.
        if (!couponId.isNullOrEmpty() && couponId!="null") map["coupon_id"] = listOf(couponId!!)

        AnalyticsHelper.reportEventMap("OrderDetailsConfirmPayButtonClick", map)
    }

    override fun onDestroy() {
        // Dialogs are closed before the activity is torn down.
        logic.dismissDialogs()
        super.onDestroy()
    }

    /**
     * Public accessors and setters for the long-discount state, for code outside this class that
     * holds the activity. The setters only store values; the caller must refresh views and prices
     * itself.
     */
    fun isUseLongDiscount() = useLongDiscount

    fun getLongGiveNum() = longGiveNum

    fun getLongServiceDiscount() = longServiceDiscount

    fun setLongDiscountAction(bean: LongServiceDiscountBean?){
        // Stores the bean as is, and null clears it; nothing is redrawn here.
        longServiceDiscount = bean
    }
    fun setLongGiveNum(longGiveNum: Int){
        this.longGiveNum = longGiveNum
    }

    fun setUseLongDiscount(isUse:Boolean){
        useLongDiscount = isUse
    }

    @SuppressLint("SetTextI18n")
    private fun showDiscountCount(status: Int){
        findViewById<AppCompatTextView>(R.id.tv_discount_bg).text =  ""
        findViewById<AppCompatTextView>(R.id.tv_discount_bg).isVisible =false
        // Shows how many coupons apply, e.g. 3 gives "3张可用", in red.
        findViewById<AppCompatTextView>(R.id.tv_pay_discount).text =  "${status.toString()}张可用"
        findViewById<AppCompatTextView>(R.id.tv_pay_discount).setTextColor(ResourcesCompat.getColor(resources, R.color.color_ff4646, null))

    }
    /**
     * 显示优惠券状态
     */
    private fun showDiscountStatus(show: Boolean = false){
        // With superPosition other than 1 the flag is not updated and no coupon request is made.
        if (superPosition != 1) return
            showDialog = show
            var orderPrice  = ""
            servicePrice?.also {
                val count = findViewById<AppCompatTextView>(R.id.tv_order_num).text.toString().toInt()
                val discount = longServiceDiscount
                // The amount sent for coupon lookup includes the type 2 long-discount rate but not
                // the current coupon. It stays empty when there is no unit price.
                orderPrice = if (!useLongDiscount) formatPrice(it * count)
                else if (discount?.discount == null) formatPrice(it * count)
                else if (discount.type == 2) formatPrice(it * count * (discount.discount!!/10))
                else formatPrice(it * count)
            }
            // The response goes to the payCouponLiveData observer, which uses showDialog to choose
            // between opening the dialog and updating the count.
            viewModel.loadPayCoupon("20011",doctorId, orderPrice)
    }

}
