/*
 * Shows a consultation booking's summary before payment and sends the user on to the pay screen.
 * The companion start method packs a ReserveTimeTransBean and an agreement prefix into the intent,
 * and initView reads them back. It fills avatar, name, date, service label and prices, and wires
 * the pay button. Pressing the button reports two analytics events, then launches PayActivity with
 * the doctor id, service type and schedule ids. The screen closes itself when an EventBus event of
 * type 10010 carrying "3" arrives on the main thread.
 */
package com.norvino.sopan.ui.home.consultation

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import app.util.AnalyticsHelper
import app.util.setTextStyle
import app.util.toStringPrice

import com.norvino.sopan.R
import com.norvino.sopan.base.IActivity
import com.norvino.sopan.bean.EventBusBean
import com.norvino.sopan.bean.ReserveTimeTransBean
import com.norvino.sopan.ui.WebActivity
import com.norvino.sopan.ui.home.pay.PayActivity
import com.zendemex.base.dao.CurrentData

import kotlinx.android.synthetic.main.activity_reserve_pay.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//支付
class ReservePayActivity : IActivity() {
    /**
     * Booking details from the intent; null only if the extra was absent, in which case the id
     * fields below stay empty.
     */
    private var reserveTimeTransBean: ReserveTimeTransBean? = null
    private var mDoctorId = ""
    private var mServiceType = ""
    private var xieyi: String? = null

    /**
     * Schedule ids copied from the bean's planIdStr and passed unchanged to PayActivity.
     */
    private var scheduleIds: String = ""

    override fun initLayout() = R.layout.activity_reserve_pay

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedEvent(eventBusBean: EventBusBean) {
        // Any other type, or type 10010 with a different object string, is ignored.
        if (eventBusBean.type == 10010 && eventBusBean.`object`.toString() == "3") {
            finish()
        }
    }

    override fun initView() {
        plan.setSelectPostion(1)

        xieyi = intent.getStringExtra("xieyi")
        reserveTimeTransBean = intent.getParcelableExtra("reserveTimeTransBean")

        if (reserveTimeTransBean != null) {
            mDoctorId = reserveTimeTransBean!!.doctorId
            mServiceType = reserveTimeTransBean!!.serviceType
            scheduleIds = reserveTimeTransBean!!.planIdStr
        }

        iv_img.setImageURI(reserveTimeTransBean?.avatar?.s)
        tv_title.text = reserveTimeTransBean?.name
        tv_time.text = reserveTimeTransBean?.date//预约日期

        // Unknown or null service types fall back to the voice label here, while the analytics
        // maps below leave the service key out in that case.
        when (reserveTimeTransBean?.serviceType) {
            "1" -> tv_style.text = "语音咨询"
            "2" -> tv_style.text = "视频咨询"
            "3" -> tv_style.text = "面对面咨询"
            "4" -> tv_style.text = "聊天倾诉"
            "5" -> tv_style.text = "语音预咨询"
            "6" -> tv_style.text = "视频预咨询"
            else -> tv_style.text = "语音咨询"
        }

        tv_price.setTextStyle(this)
        tv_price1.setTextStyle(this)
        // Both price views need a bean with allPrice set, or the !! throws. This sits outside the
        // try block, so the screen cannot open without it.
        tv_price1.text = "¥${toStringPrice(reserveTimeTransBean?.allPrice!!)}"
        tv_price.text = "${toStringPrice(reserveTimeTransBean?.allPrice!!)}"

        btn_next.setOnClickListener {

            //埋点
            val event = hashMapOf<String, Any>()

            event["consult_doctor_id"] = mDoctorId
            when (reserveTimeTransBean?.serviceType) {
                "1" -> event["consult_service"] = "语音咨询"
                "2" -> event["consult_service"] = "视频咨询"
                "3" -> event["consult_service"] = "见面咨询"
                "4" -> event["consult_service"] = "聊天倾诉"
                "5" -> event["consult_service"] = "语音预咨询"
                "6" -> event["consult_service"] = "视频预咨询"
            }

            // Reads the date back from the view, so the event matches what initView displayed.
            event["appoint_time"] = tv_time.text.toString()
            AnalyticsHelper.trackEvent(this, "zx_zxsxqy_zf", event)

            //APP埋点
            val event_ = hashMapOf<String, Any?>()
            event_["business_id"] = mDoctorId
            event_["business_name"] = reserveTimeTransBean?.name
            event_["business_type"] = "咨询"
            when (reserveTimeTransBean?.serviceType) {
                "1" -> event_["consult_type"] = "语音咨询"
                "2" -> event_["consult_type"] = "视频咨询"
                "3" -> event_["consult_type"] = "见面咨询"
                "4" -> event_["consult_type"] = "聊天倾诉"
                "5" -> event_["consult_type"] = "语音预咨询"
                "6" -> event_["consult_type"] = "视频预咨询"
            }
            event_["unit_price"] = reserveTimeTransBean?.singlePrice
            // Dividing by 1000 and then by 60 turns a duration of 1,800,000 into 30. Both duration
            // fields must be non-null, or the click throws.
            event_["unit_duration"] = reserveTimeTransBean?.duration!! / 1000 / 60
            event_["service_duration"] = reserveTimeTransBean?.allDuration!! / 1000 / 60
            event_["original_order_price"] = reserveTimeTransBean?.allPrice
            AnalyticsHelper.reportEventMap("PayButtonClick", event_)
            PayActivity.launchConsult(this, mDoctorId, mDoctorId, mServiceType, scheduleIds)
        }

        try {
            var xieyi_ = xieyi
            // An absent or blank prefix is dropped; otherwise the agreement sentence is appended
            // to it, so %s always ends the text. For example, prefix "A" gives "A下单表示同意%s".
            if (xieyi_.isNullOrBlank()) {
                xieyi_ = "下单表示同意%s"
            } else {
                xieyi_ += "下单表示同意%s"
            }
            // Formatting puts the 8-character agreement title last. A prefix containing its own %
            // specifiers can make format throw, which the catch below absorbs.
            xieyi_ = String.format(xieyi_, "《用户咨询协议》")
            val ss = SpannableString(xieyi_)
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(view: View) {
                    // The agreement URL is read from remote config at tap time, not when the
                    // screen is built.
                    val basic = CurrentData.remoteConfig().get().basic
                    val url = basic.serviceUrl
                    val intent = Intent(this@ReservePayActivity, WebActivity::class.java)
                    intent.putExtra("url", url)
                    intent.putExtra("title", "用户咨询协议")
                    intent.putExtra("html_title", true)
                    startActivity(intent)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#b582ff")
                    ds.isUnderlineText = false
                }
            }
            // the clickable part is the trailing 《用户咨询协议》 (8 characters)
            ss.setSpan(clickableSpan, ss.length - 8, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Without LinkMovementMethod the span would still draw, but taps would not reach
            // onClick.
            tv_tips.movementMethod = LinkMovementMethod.getInstance()
            tv_tips.text = ss
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRequestData() {
    }


    companion object {
        fun start(
            context: Context,
            reserveTimeTransBean: ReserveTimeTransBean?,
            xieyi: String
        ) {
            val intent = Intent(context, ReservePayActivity::class.java)
            intent.putExtra("reserveTimeTransBean", reserveTimeTransBean)
            intent.putExtra("xieyi", xieyi)
            context.startActivity(intent)
        }
    }
}
