/*
 * Shows a consultant's chat-talk pricing, lets the user add or remove 10-minute units within a
 * cap, and then opens payment for the total unit count. start() passes doctorId as an extra,
 * initView() reads it, and onRequestData() fetches the details. setDetailView() then stores the
 * pricing fields and attaches the pay, add and reduce handlers, so these buttons do nothing until
 * a detail response with a body arrives. The count field is shared by those handlers and by
 * setPrice().
 */
package com.norvino.sopan.ui.home.chattalk

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.http.internal.InternalTask
import com.ixrorel.basic.view.UIToast
import com.facebook.drawee.view.SimpleDraweeView
import com.norvino.sopan.R
import com.norvino.sopan.base.IActivity
import com.norvino.sopan.bean.ConsultantHomeBean
import com.norvino.sopan.bean.EventBusBean
import com.norvino.sopan.ui.WebActivity
import com.norvino.sopan.ui.home.pay.PayActivity
import com.zendemex.base.bean.RemoteEntity
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.view.Button
import app.util.AnalyticsHelper
import app.util.setTextStyle
import app.util.toPrice
import app.util.toStringPrice
import com.zendemex.base.task.CmsAlbumTask
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ReserveChatTalkPayActivity : IActivity() {

    override fun initLayout(): Int {
        return R.layout.activity_reserve_pay_chattalk
    }

    /**
     * Extra 10-minute units beyond the start duration. The add and reduce handlers keep it between
     * 0 and maxCount.
     */
    private var count = 0
    private var maxCount = 0
    /**
     * Milliseconds, as the divisions by 60000 and 600000 show.
     */
    private var mStartDuration = 0L
    private var mStartPrice = 0.0
    private var mSinglePrice = 0.0
    private var mDoctorId = ""
    /**
     * This fixed value is sent to the payment screen and also checked in the close event.
     */
    private var mServiceId = "4"
    override fun initView() {
        // A missing extra leaves mDoctorId empty. The request is still sent with that empty value.
        intent.getStringExtra("doctorId")?.let {
            mDoctorId = it
        }
        findViewById<TextView>(R.id.tv_xieyi).setOnClickListener {
            val userEntity = CurrentData.remoteConfig().get()
            val serviceUrl = userEntity.basic.serviceUrl
            val intent = Intent(this, WebActivity::class.java)
            intent.putExtra("url", serviceUrl)
            intent.putExtra("title", "聊天倾诉服务协议")
            intent.putExtra("html_title", true)
            startActivity(intent)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onReceivedEvent(eventBusBean: EventBusBean) {
        // Closes this screen when a type-10010 event carries "4", the same value as mServiceId.
        if (eventBusBean.type == 10010 && eventBusBean.`object`.toString() == "4") {
            finish()
        }
    }

    override fun onRequestData() {
        getDetailData()
    }


    private fun getDetailData() {
        showLoading()
        requestBinder.add(HttpTool.start(CmsAlbumTask<ConsultantHomeBean>(
            "/zendemex/talk/getTalkerDetails", ConsultantHomeResponseType().type
        ).apply {
            addParams("doctorId", mDoctorId)
        }, object : Response<ConsultantHomeBean> {
            // A null body only dismisses the loading indicator. No view fields are filled and no
            // button handlers are attached.
            override fun onSuccess(entity: ConsultantHomeBean?) {
                entity?.let {
                    setDetailView(entity)
                }
                dismissLoading()
            }

            override fun onFailure(code: Int, error: String?) {
                UIToast.show(mContext, error)
                dismissLoading()
            }
        }))
    }

    private fun setDetailView(entity: ConsultantHomeBean) {
        val consultantVo = entity.consultantVo
        // Only the first service entry's pricing is read, and all three of its values must be
        // present.
        mStartDuration = entity.consultingServiceVoList?.get(0)?.priceInfo?.startDuration!!
        mStartPrice = entity.consultingServiceVoList[0].priceInfo?.startPrice!!
        mSinglePrice = entity.consultingServiceVoList[0].priceInfo?.price!!
        findViewById<SimpleDraweeView>(R.id.iv_img).setImageURI(consultantVo.covers?.firstOrNull()?.image)
        findViewById<TextView>(R.id.tv_title).text = consultantVo.nickName
        findViewById<TextView>(R.id.tv_minute).text = "${mStartDuration / 60000}分钟"
        findViewById<TextView>(R.id.tv_single_price).setTextStyle(this)
        findViewById<TextView>(R.id.tv_price).setTextStyle(this)
        findViewById<TextView>(R.id.tv_single_price).toPrice(mSinglePrice)
        findViewById<TextView>(R.id.tv_price).toPrice(mStartPrice)
        // Extra 10-minute units allowed on top of the start duration, up to 120 minutes in total
        maxCount = ((7200000 - mStartDuration) / 600000).toInt()
        // Each tap sends two analytics reports and then starts payment with the combined unit
        // count.
        findViewById<Button>(R.id.btn_pay).setOnClickListener {
            val eventData = HashMap<String, Any>()
            eventData["pourout_doctor_id"] = mDoctorId
            AnalyticsHelper.trackEvent(this, "qs_qssxqy_zf", eventData)
            // Converts the start duration to whole 10-minute units and adds the extra units. For
            // example, a 30-minute start with count 2 gives 3 + 2 = 5, which is reported as a
            // 50-minute service_duration.
            val payCount = count + (mStartDuration/600000).toInt()
            val eventMap = HashMap<String, Any>()
            eventMap["business_id"] = mDoctorId
            eventMap["business_name"] = consultantVo.nickName
            eventMap["business_type"] = "倾诉"
            eventMap["consult_type"] = "聊天倾诉"
            eventMap["unit_price"] = mSinglePrice
            eventMap["unit_duration"] = mStartDuration / 60000
            eventMap["service_duration"] = payCount * 10
            eventMap["original_order_price"] = mStartPrice
            AnalyticsHelper.reportEventMap("PayButtonClick", eventMap)
            PayActivity.launchTalk(this, mServiceId, mDoctorId, "$payCount")
        }
        findViewById<ImageView>(R.id.btn_add).setOnClickListener {
            // For example, a 30-minute start gives maxCount (7200000 − 1800000) / 600000 = 9, so
            // taps stop at 120 minutes.
            if (count < maxCount) {
                count++
                setPrice()
            } else {
                UIToast.show(this, "单次最多购买120分钟")
            }
        }
        findViewById<ImageView>(R.id.btn_reduce).setOnClickListener {
            // Blocks going below the start duration, since count 0 means the start duration alone.
            if (count > 0) {
                count--
                setPrice()
            } else {
                UIToast.show(this, "不得低于该倾听者起售时长")
            }
        }
    }

    /**
     * Recomputes both labels from the base values rather than adjusting the current text. For
     * example, a 30-minute start priced 20.0 with a 5.0 unit price and count 2 shows 50 minutes
     * and 30.0.
     */
    private fun setPrice() {
        findViewById<TextView>(R.id.tv_minute).text =
            "${(mStartDuration / 60000 + count * 10)}分钟"
        findViewById<TextView>(R.id.tv_price).text =
            toStringPrice(mStartPrice + count * mSinglePrice)
    }

    companion object {
        /**
         * Launches this screen for one consultant, whose id initView() reads back.
         */
        fun start(
            context: Context,
            doctorId: String
        ) {
            val intent = Intent(context, ReserveChatTalkPayActivity::class.java)
            intent.putExtra("doctorId", doctorId)
            context.startActivity(intent)
        }
    }
}
