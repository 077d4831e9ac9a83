/*
 * Shows one consultation order, identified by the orderId and status taken from the originUrl
 * extra. The view model loads the detail, and its consultDetail LiveData fills the views through
 * setUpData. setUpData also rebuilds a bottom action bar on the window's content frame. loadData
 * reloads the page whenever the order-changed observer fires or EventBus event 10014 arrives, and
 * it cancels any running countdown first, so each load starts a fresh timer. For statuses 1 and 9
 * the action button starts disabled, and a per-second countdown to startTime enables it again near
 * the start.
 */
package com.norvino.sopan.ui.home.consultation.detail

import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.norvino.sopan.R
import com.norvino.sopan.base.IActivity
import com.norvino.sopan.bean.CardButtonBean
import com.norvino.sopan.bean.EventBusBean
import com.norvino.sopan.bean.MyConsultDetailBean
import com.norvino.sopan.bean.event.ConsultOrderChangeEvent
import com.norvino.sopan.dialog.DialogFactory
import app.common.core.dialog.ConfirmDialog
import com.norvino.sopan.ui.home.consultation.vm.MyConsultDetailViewModel
import com.norvino.sopan.ui.home.consultation.widget.ConsultBottomOperateView
import app.util.SchemeRouter

import app.common.Logger

import kotlinx.android.synthetic.main.activity_my_consult_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** 咨询 详情 */
class MyConsultDetailActivity : IActivity() {
    private lateinit var viewModel: MyConsultDetailViewModel
    private var orderId: String? = null
    private var status: String? = null
    private var dialog: ConfirmDialog? = null
    private var countDownTimer: CountDownTimer? = null
    private var operateView: ConsultBottomOperateView? = null
    private var musicDeleteDialog: ConfirmDialog? = null
    private var serviceName = ""
    private var detailBean: MyConsultDetailBean? = null
    private var btnScheme: String? = null
    /**
     * The window's content frame; the bottom bar is added to it directly, so it overlays the
     * inflated layout at the bottom.
     */
    private val mRootView: FrameLayout by lazy {
        findViewById<FrameLayout>(android.R.id.content)
    }

    /**
     * These defaults stand until setUpData copies contentId, doctorId and orderStatus from a
     * loaded detail.
     */
    private var doctorId = 1L
    private var serviceId = 1L
    private var orderStatus = 3

    override fun initView() {
        viewModel = ViewModelProvider(this).get(MyConsultDetailViewModel::class.java)
        // If the originUrl extra is missing, empty or the text "null", the method returns right
        // after creating the view model, leaving orderId and status null for the detail request.
        val originUrl = intent.getStringExtra("originUrl")
        if (originUrl.isNullOrEmpty() || originUrl == "null") return
        val originUri = SchemeRouter.getInstance().parseUrl(originUrl)
        val pair = SchemeRouter.parseQuery(originUri)
        // The routing keys pageType and originUrl are dropped; of the rest only orderId and status
        // are kept, and every key is logged.
        val queryMap = pair.filter { it.key != "pageType" && it.key != "originUrl" }
        for (res in queryMap) {
            Logger.e(className, "params key is ${res.key}  value is ${res.value}")
            when (res.key) {
                "orderId" -> {
                    orderId = res.value
                }
                "status" -> {
                    status = res.value
                }
            }
        }
    }

    override fun initViewModelAction() {
        viewModel.loadingState().observe(this, Observer {
            if (it) showLoading() else dismissLoading()
        })

        // A true value reloads the page and posts ConsultOrderChangeEvent(0) so other EventBus
        // subscribers can react too.
        viewModel.orderChanged().observe(this, Observer {
            if (it) {
                loadData()
                EventBus.getDefault().post(ConsultOrderChangeEvent(0))
            }
        })

        // Each delivered detail replaces detailBean before setUpData runs, because setUpData reads
        // only that field.
        viewModel.consultDetail().observe(this, Observer {
            detailBean = it
            setUpData()
        })

    }

    override fun loadData() {
        // The timer is cancelled and cleared because addLeftTime builds a timer only when none
        // exists, so the next one uses the fresh startTime.
        countDownTimer?.cancel()
        countDownTimer = null
        viewModel.getConsultDetail(orderId, status, 0)
    }

    override fun onRequestData() {

    }

    private fun setUpData() {
        // Each text value below counts as missing when null, empty or the literal string "null"; a
        // missing value leaves the view's current text unchanged.
        detailBean?.let { it ->
            tv_time.visibility = View.GONE
            fl_operate.visibility = View.GONE
            ll_long_time.visibility = View.GONE
            detailBean!!.covers?.let {
                if (it.isEmpty()) return@let
                detailBean!!.covers!![0].image?.let { image ->
                    if (image.isEmpty() || image == "null") return@let
                    iv_head.setImageURI(image)
                }
            }
            detailBean!!.nickName?.let { temp ->
                if (temp.isEmpty() || temp == "null") return@let
                tv_name.text = temp
            }

            detailBean!!.appointmentTime?.let { temp ->
                if (temp.isEmpty() || temp == "null") return@let
                tv_service_time.text = temp
            }
            // A missing appointment time shows 待定 instead.
            if (detailBean!!.appointmentTime.isNullOrEmpty() || detailBean!!.appointmentTime == "null") {
                tv_service_time.text = "待定"
            }

            detailBean!!.content?.let { temp ->
                if (temp.isEmpty() || temp == "null") return@let
                tv_desc.text = temp
            }
            detailBean!!.consultContent?.let { temp ->
                if (temp.isEmpty() || temp == "null") return@let
                tv_service_desc.text = temp
            }
            detailBean!!.serviceName?.let { temp ->
                if (temp.isEmpty() || temp == "null") return@let
                serviceName = temp
                tv_service_type.text = temp
            }
            detailBean!!.contentId?.let { serviceId = it }
            detailBean!!.doctorId?.let { doctorId = it }
            // Only "offline" services show the address row; any other type hides it, and so does a
            // missing type (next check).
            detailBean!!.serviceType?.let { type ->
                if (type.isEmpty() || type == "null") return@let
                when (type) {
                    "offline" -> {
                        ll_service_place.visibility = View.VISIBLE
                        detailBean!!.addressInfo?.let { address ->
                            if (address.isEmpty() || address == "null") return@let
                            tv_service_place.text = address
                        }
                    }
                    else ->
                        ll_service_place.visibility = View.GONE
                }
            }

            if (detailBean!!.serviceType.isNullOrEmpty() || detailBean!!.serviceType == "null") {
                ll_service_place.visibility = View.GONE
            }

            detailBean!!.orderStatus?.let {
                val tempOrderStatus = detailBean!!.orderStatus
                when (tempOrderStatus) {
                    // Statuses 0, 1 and 9 draw the status text in color_ff4444, all others in
                    // color_999999.
                    0, 1, 9 -> {
                        tv_state.setTextColor(ResourcesCompat.getColor(resources, R.color.color_ff4444, null))
                    }
                    else -> {
                        tv_state.setTextColor(ResourcesCompat.getColor(resources, R.color.color_999999, null))
                    }
                }
                tv_state.text = detailBean!!.orderStatusName
                orderStatus = it
                // Only statuses 1, 8 and 9 offer a time change. hasReset 0 shows the button; any
                // other value, or null, shows the text view instead. Other statuses hide both.
                if (it == 1
                        || it == 8
                        || it == 9) {
                    detailBean!!.hasReset?.let { hasReset ->
                        if (hasReset.toInt() == 0) {  //0 从未修改过 1修改过
                            btn_change_time.visibility = View.VISIBLE
                            tv_change_time.visibility = View.GONE
                            btn_change_time.setOnClickListener { modifyTime() }
                        } else {
                            btn_change_time.visibility = View.GONE
                            tv_change_time.visibility = View.VISIBLE
                        }
                    }
                    // Covers a null hasReset, which the block above skips.
                    detailBean!!.hasReset?.let { }
                            ?: let { btn_change_time.visibility = View.GONE;tv_change_time.visibility = View.VISIBLE }
                } else {
                    btn_change_time.visibility = View.GONE
                    tv_change_time.visibility = View.GONE
                }
            }
            // The bar is rebuilt after orderStatus has been stored, because addOperateView reads
            // that field.
            addOperateView(detailBean!!.buttonVoList)
        }
    }

    /**
     * A startTime of 0 or null, or a start more than two hours away (7,200,000 ms), leads to the
     * confirm dialog; a nearer start goes to the refuse dialog. Example: a start 3 hours away
     * gives 10,800,000 > 7,200,000, so the confirm dialog.
     */
    private fun modifyTime() {
        detailBean?.let { data ->
            data.startTime?.let {
                when {
                    it == 0L -> showConfirmModifyDialog()
                    it - System.currentTimeMillis() > 2 * 60 * 60 * 1000 -> showConfirmModifyDialog()
                    else -> showConsultModifyRefuseDialog()
                }
            } ?: this.showConfirmModifyDialog()

        }

    }

    /**
     * The dialog is created once and cached in the dialog field, and later calls show that same
     * instance. Its confirm action opens the service modify dialog and then dismisses itself.
     */
    private fun showConfirmModifyDialog() {
        if (dialog == null) {
            dialog = DialogFactory.createModifyConfirmDialog(this@MyConsultDetailActivity, {
                showServiceModifyDialog()
                dialog!!.dismiss()
            })
        } else {
            dialog?.show()
        }
    }

    private fun showConsultModifyRefuseDialog() {
    }

    private fun showServiceModifyDialog() {
    }

    override fun onDestroy() {
        // Closes the cached dialog and stops the countdown so that no tick touches the views after
        // the activity is gone.
        dialog?.apply {
            if (isShowing) dismiss()
        }
        dialog = null
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }

    override fun initLayout(): Int {
        return R.layout.activity_my_consult_detail
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, so loadData can touch views directly; only type
     * 10014 triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSuccess(eventBusBean: EventBusBean) {
        when (eventBusBean.type) {
            10014 -> {
                loadData()
            }
        }
    }

    /**
     * Counts down to startTime, which is compared in epoch milliseconds with
     * System.currentTimeMillis. A null value returns at once. A 0 with status 9 also returns,
     * leaving the button disabled as addOperateView set it.
     */
    private fun addLeftTime(startTime: Long?) {
        startTime ?: return
        if (startTime == 0L && detailBean!!.orderStatus == 9) return
        // A startTime under 1000, or one that is 1,000 ms or less away, counts as already due;
        // enableStartBtn(1000L) passes the five-minute check and enables the button at once.
        if (startTime < 1000 || startTime - System.currentTimeMillis() <= 1000) {
            enableStartBtn(1000L)
            return
        }
        // Example: a start 20 minutes away gives a 1,200,000 ms timer ticking every second. The
        // button enables at 300,000 ms left, and the label appears at 900,000 ms, reading for
        // instance 剩下14分59秒.
        if (countDownTimer == null) {
            countDownTimer = object : CountDownTimer(startTime - System.currentTimeMillis(), 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    enableStartBtn(millisUntilFinished)
                    showTimeView(millisUntilFinished)
                    tv_time_left?.let {
                        it.text = timeToString(millisUntilFinished / 1000)
                    }
                }

                // When the timer reaches zero the label switches to 已开始.
                override fun onFinish() {
                    tv_time_left?.let {
                        it.text = "已开始"
                    }
                }
            }
        }
        countDownTimer?.apply {
            start()
        }
    }

    /**
     * Reveals tv_time_left only in the last 15 minutes (900,000 ms); nothing here hides it again.
     */
    private fun showTimeView(millisUntilFinished: Long) {
        if (millisUntilFinished > 15 * 60 * 1000) return
        tv_time_left ?: return
        if (tv_time_left.visibility != View.VISIBLE) {
            tv_time_left.visibility = View.VISIBLE
        }
    }

    /**
     * Splits whole seconds into minutes and seconds; for example, 125 gives 剩下2分5秒.
     */
    private fun timeToString(second: Long): String =
            "剩下" + second / 60 + "分" + second % 60 + "秒"

    /**
     * Despite its name, the value is in milliseconds. At 300,000 or less (five minutes) the
     * operate button is enabled; above that nothing changes.
     */
    private fun enableStartBtn(second: Long) {
        if (second <= 5 * 60 * 1000) {
            operateView?.apply {
                isOperateEnabled = true
            }
        }
    }

    /**
     * Builds the bottom bar from the first entry of buttonVoList only. A null or empty list
     * returns before the old bar is removed, so a bar from an earlier load stays on screen.
     */
    private fun addOperateView(buttonVoList: List<CardButtonBean>?) {
        if (buttonVoList.isNullOrEmpty()) return
        operateView?.let {
            // The previous bar is detached before a new one is created, so reloads don't stack
            // bars.
            if (operateView!!.parent == mRootView) {
                mRootView.removeView(operateView)
                operateView = null
            }
        }
        // Status 1 without an appointment time shows no bar, and the old one is already gone.
        if (orderStatus == 1 && detailBean!!.appointmentTime.isNullOrEmpty()) return
        val btnBean = buttonVoList[0]
        val btnText = btnBean.text
        if (btnText.isNullOrEmpty()) return
        operateView = ConsultBottomOperateView(this)
                .addOrderAction(false) {}
                .addOperateAction(btnText, true) {
                    // The two change-time labels open the confirm dialog; any other label opens
                    // the button's scheme, unless that scheme is empty or "null".
                    if (btnText != "修改时间" && btnText != "修改时段") {
                        val scheme = btnBean.scheme
                        if (!scheme.isNullOrEmpty() && scheme != "null") {
                            SchemeRouter.getInstance().openScheme(this, scheme)
                        }
                    } else {
                        showConfirmModifyDialog()
                    }
                }
        // These two labels get the shape_bg_consult_detail_btn_again background with color_b582ff
        // text; every other label gets select_bg_consult_detail_btn with white text.
        if (btnText == "再次购买" || btnText == "待评价") {
            operateView?.setOperateBackground(R.drawable.shape_bg_consult_detail_btn_again)
            operateView?.setTextColor(R.color.color_b582ff)
        } else {
            operateView?.setOperateBackground(R.drawable.select_bg_consult_detail_btn)
            operateView?.setTextColor(R.color.white)
        }
        mRootView.addView(operateView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.BOTTOM
        })
        // Status 8 leaves the button disabled with no countdown. Statuses 1 and 9 disable it and
        // start addLeftTime, whose ticks enable it again within five minutes of the start.
        if (detailBean!!.orderStatus != null && detailBean!!.orderStatus == 8) operateView?.isOperateEnabled = false
        detailBean?.let { data ->
            data.orderStatus?.let {
                when (data.orderStatus) {
                    1, 9 -> {
                        operateView?.isOperateEnabled = false
                        addLeftTime(detailBean!!.startTime)
                    }
                }
            }
        }
    }

}
