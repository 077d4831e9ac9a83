/*
 * Binds one consult-order row from a card whose item field holds a JSON list, using only the first
 * element. bindData parses that element and fills the cover image, name, description, duration
 * area, status colour and a row of action buttons. For certain statuses it also starts a
 * per-second CountDownTimer. The timer's ticks reach the start-consult button through
 * mStartConsultBtn, which createButtonView records as the buttons are built. Any exception during
 * binding is logged, and the row stays in whatever state it had reached.
 */
package com.norvino.sopan.ui.common.holder

import android.annotation.SuppressLint
import android.content.Context
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import app.common.Logger
import app.util.ClickProxy
import app.util.DensityUtils
import app.util.ImageUtils
import app.util.JsonUtil
import app.util.SchemeRouter
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.R
import com.norvino.sopan.bean.MyConsultItemBean
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.bean.CommonCardBean
import java.lang.reflect.Type

/**
 * The holder is reused across positions, so every bindData call overwrites or hides each view it
 * touches, and cancels any running timer before starting another.
 */
class MyConsultListViewHolder(itemView: View, val context: Context) :
    BaseRecycleViewHolder(itemView, context) {
    private val nameView: AppCompatTextView =
        itemView.findViewById<AppCompatTextView>(R.id.tv_name)!!
    private val imageView: SimpleDraweeView =
        itemView.findViewById<SimpleDraweeView>(R.id.imageview)!!
    private val timeLeftView: AppCompatTextView =
        itemView.findViewById<AppCompatTextView>(R.id.tv_time_left)!!
    private val stateView: AppCompatTextView =
        itemView.findViewById<AppCompatTextView>(R.id.tv_state_string)!!
    private val descView: AppCompatTextView =
        itemView.findViewById<AppCompatTextView>(R.id.tv_desc)!!
    private val timeView: AppCompatTextView =
        itemView.findViewById<AppCompatTextView>(R.id.tv_time)!!
    private val numFirstTitleView: AppCompatTextView =
        itemView.findViewById<AppCompatTextView>(R.id.tv_num_first_title)!!
    private val numSecondTitleView: AppCompatTextView =
        itemView.findViewById<AppCompatTextView>(R.id.tv_num_second_title)!!
    private val longTimeStartView: AppCompatTextView =
        itemView.findViewById<AppCompatTextView>(R.id.tv_long_time_start)!!
    private val longTimeEndView: AppCompatTextView =
        itemView.findViewById<AppCompatTextView>(R.id.tv_long_time_end)!!
    private val longTimeView: LinearLayout =
        itemView.findViewById<LinearLayout>(R.id.ll_long_time)!!
    private val btnContainerView = itemView.findViewById<FrameLayout>(R.id.fl_btn_container)

    /**
     * Holds the button from the current binding whose label matches the start-consult case in
     * createButtonView. It is null when no such button exists, and enableStartBtn then does
     * nothing.
     */
    private var mStartConsultBtn: AppCompatTextView? = null

    /**
     * One timer per holder. bindData cancels it before binding a new row, so an older countdown
     * stops writing into reused views.
     */
    var mCountDownTimer: CountDownTimer? = null

    @SuppressLint("SetTextI18n")
    override fun bindData(cardBean: CommonCardBean<Any>, pos: Int) {
        try {
            // A TypeToken keeps the generic element type, which a plain class literal would lose
            // to erasure, so Gson can build MyConsultItemBean elements.
            val type: Type = object : TypeToken<List<MyConsultItemBean?>?>() {}.type
            val dataList = JsonUtil.fromJson<List<MyConsultItemBean>>(cardBean.item, type)

            // Both a null parse result and an empty list collapse the whole row. Visibility is set
            // back to VISIBLE otherwise, because a reused holder may have been hidden by an
            // earlier card.
            if (dataList.isNullOrEmpty()) {
                itemView.visibility = View.GONE
                return
            } else {
                itemView.visibility = View.VISIBLE
            }
            val info = dataList[0]

            // Cleared before the buttons are rebuilt, so the timer cannot toggle a button left
            // over from a previous binding.
            mStartConsultBtn = null
            //设置图片
            val covers = info.covers
            if (!covers.isNullOrEmpty()) {
                val cover: String = covers[0].image
                val draweeController = ImageUtils.buildController(context, cover, 788, 78, false)
                imageView.controller = draweeController
            } else {
                imageView.setActualImageResource(R.drawable.iv_default_big)
            }

            //设置名字
            if (!info.nickName.isNullOrEmpty() && info.nickName != "null") {
                nameView.text = info.nickName
            }
            // Complements the check above, so exactly one branch runs and the text is always
            // overwritten. The literal string "null" is treated like a missing value, as are
            // content and appointmentTime below.
            if (info.nickName.isNullOrEmpty() || info.nickName == "null") {
                nameView.text = ""
            }

            // 设置描述
            if (!info.content.isNullOrEmpty() && info.content != "null") {
                descView.text = info.content
            }
            if (info.content.isNullOrEmpty() || info.content == "null") {
                descView.text = ""
            }

            // 设置时长
            val isLongService = info.isLongService
            if (isLongService != null) {
                // A value of 0 shows the plain appointment time; any other non-null value swaps in
                // the long-service count row instead.
                if (isLongService == 0) {
                    longTimeView.visibility = View.GONE
                    timeView.visibility = View.VISIBLE
                } else {
                    timeView.visibility = View.GONE
                    longTimeView.visibility = View.VISIBLE

                    // Status 8 shows only the total count. Every other status shows the last count
                    // and the total, and hides the whole row when either count is missing.
                    if (info.orderStatus != null && info.orderStatus == 8) {
                        numFirstTitleView.visibility = View.GONE
                        longTimeStartView.visibility = View.GONE
                        numSecondTitleView.text = "共"
                        if (info.longServiceCount != null) {
                            longTimeEndView.text = "${info.longServiceCount}"
                        }
                    } else {
                        numFirstTitleView.visibility = View.VISIBLE
                        longTimeStartView.visibility = View.VISIBLE
                        numSecondTitleView.text = "次，共"
                        if (info.longServiceCount != null && info.lastLongServiceCount != null) {
                            longTimeStartView.text = "${info.lastLongServiceCount}"
                            longTimeEndView.text = "${info.longServiceCount}"
                        } else {
                            longTimeView.visibility = View.GONE
                        }
                    }
                }
            }

            // A null flag gets the same layout as 0.
            if(isLongService == null){
                longTimeView.visibility = View.GONE
                timeView.visibility = View.VISIBLE
            }

            if (!info.appointmentTime.isNullOrEmpty() && info.appointmentTime != "null") {
                timeView.text = info.appointmentTime
            }
            if (info.appointmentTime.isNullOrEmpty() || info.appointmentTime == "null") {
                timeView.text = ""
            }

            // 设置状态
            val orderStatus: Int? = info.orderStatus
            // Only status 2 is grey. Every other status, including null, is red.
            if (orderStatus == null || orderStatus != 2) {
                stateView.setTextColor(ResourcesCompat.getColor(context.resources, R.color.color_ff4444, null))
            } else {
                stateView.setTextColor(ResourcesCompat.getColor(context.resources, R.color.color_999999, null))
            }
            stateView.text = info.orderStatusName
            // 设置倒计时
            if (orderStatus != null && (orderStatus == 1 || orderStatus == 9)) {
                val startTime: Number? = info.startTime
                if (startTime != null) {
                    val startTimeLong: Long = startTime.toLong()
                    // At least one second must remain. Example: a start time ten minutes ahead
                    // gives 600000 ms, so the timer starts. The label stays hidden here and is
                    // shown by showCountDownView on the first tick, because 600000 is at most
                    // 900000.
                    if ((startTimeLong - System.currentTimeMillis()) >= 1000) {
                        timeLeftView.visibility = View.GONE
                        if (mCountDownTimer != null) {
                            mCountDownTimer!!.cancel()
                        }
                        mCountDownTimer = null
                        mCountDownTimer =
                            object : CountDownTimer(startTimeLong - System.currentTimeMillis(), 1000) {
                                override fun onFinish() {
                                    // Only the text changes here; the label keeps the visibility
                                    // set during the ticks.
                                    timeLeftView.text = "已开始"
                                }

                                override fun onTick(millisUntilFinished: Long) {
                                    showCountDownView(millisUntilFinished)
                                    enableStartBtn(millisUntilFinished)
                                    // millisUntilFinished is truncated to whole seconds before
                                    // formatting.
                                    timeLeftView.text =
                                        timeToString(millisUntilFinished / 1000)
                                }
                            }
                        mCountDownTimer!!.start()
                    } else {
                        timeLeftView.visibility = View.GONE
                        if (mCountDownTimer != null) {
                            mCountDownTimer!!.cancel()
                        }
                    }
                } else {
                    timeLeftView.visibility = View.GONE
                    if (mCountDownTimer != null) {
                        mCountDownTimer!!.cancel()
                    }
                }
            } else {
                timeLeftView.visibility = View.GONE
                if (mCountDownTimer != null) {
                    mCountDownTimer!!.cancel()
                }
            }
            //设置按钮
            btnContainerView.removeAllViews()
            if (info.buttonVoList != null) {
                // Buttons are laid out from the right edge. Entries with empty or "null" text are
                // skipped but still consume their index, so their slot stays empty.
                for ((index, btn) in info.buttonVoList.withIndex()) {
                    val text = btn.text
                    if (text.isNullOrEmpty() || text == "null") continue

                    val mLayoutParams = FrameLayout.LayoutParams(
                        DensityUtils.dpToPx(context, 82f),
                        DensityUtils.dpToPx(context, 30f)
                    )
                    mLayoutParams.gravity = Gravity.END
                    // Each slot is 92 dp wide around an 82 dp button, leaving a 10 dp gap. Index 0
                    // sits flush right; index 2 gets a 184 dp right margin.
                    mLayoutParams.rightMargin = index * DensityUtils.dpToPx(context, 92f)

                    btnContainerView.addView(createButtonView(text) {
                        // A button without a usable scheme does nothing when tapped.
                        if (btn.scheme.isNullOrEmpty() || btn.scheme == "null") return@createButtonView

                        SchemeRouter.getInstance().openScheme(context, btn.scheme)
                    }, mLayoutParams)
                }
            }

            // Tapping the row opens the detail scheme. An empty or "null" scheme makes the tap a
            // no-op.
            itemView.setOnClickListener {
                if (info.detailScheme.isNullOrEmpty() || info.detailScheme == "null") return@setOnClickListener
                SchemeRouter.getInstance().openScheme(context, info.detailScheme)
            }
        } catch (e: Exception) {
            // Parsing and binding failures are only logged. The views keep whatever earlier steps
            // set, including values from a previous binding.
            Logger.e("mylog", "我的咨询列表 data 解析失败 $e")
        }
    }

    /**
     * Builds one white-text button sized by the caller's layout params. The background, and for
     * two labels the text colour, depends on the exact label text. The tap runs action through a
     * ClickProxy.
     */
    private fun createButtonView(text: String, action: () -> Unit): AppCompatTextView {
        val tv = AppCompatTextView(context)
        tv.text = text
        tv.gravity = Gravity.CENTER
        tv.setTextColor(ResourcesCompat.getColor(context.resources, R.color.white, null))
        tv.textSize = 14f

        // Labels that match no case get the same light background as the booking label.
        when (text) {
            "开始咨询" -> {
                tv.background = ResourcesCompat.getDrawable(context.resources, R.drawable.select_bg_consult_detail_btn, null)
            }
            "立即预约" -> {
                tv.background = ResourcesCompat.getDrawable(context.resources, R.drawable.shape_bg_mine_consult_btn_light, null)
            }
            "待评价", "再次购买" -> {
                tv.background = ResourcesCompat.getDrawable(context.resources, R.drawable.shape_bg_mine_consult_btn_again, null)
                tv.setTextColor(ResourcesCompat.getColor(context.resources, R.color.color_b582ff, null))
            }
            else -> {
                tv.background = ResourcesCompat.getDrawable(context.resources, R.drawable.shape_bg_mine_consult_btn_light, null)
            }
        }
        tv.setOnClickListener(ClickProxy(View.OnClickListener { action() }))

        // Registers this button so later timer ticks can enable or disable it.
        if (text == "开始咨询") mStartConsultBtn = tv

        return tv
    }

    /**
     * Takes seconds, not milliseconds. Example: 125 becomes 2 minutes and 5 seconds; minutes are
     * not capped at 59.
     */
    private fun timeToString(leftTime: Long): String {
        val min = leftTime / 60
        val sec: Long = leftTime % 60
        return "剩下${min}分${sec}秒"
    }

    // Shows the remaining-time label once 15 minutes or less are left
    private fun showCountDownView(time: Long){
        // The threshold is 900000 ms. A tick at 901000 returns early, while 900000 shows the
        // label. Once shown, the label stays visible for the rest of this countdown.
        if (time > 15 * 60 * 1000) return
        if(timeLeftView.visibility == View.VISIBLE) return
        timeLeftView.visibility = View.VISIBLE
    }

    // Enables the start-consult button once 15 minutes or less are left
    private fun enableStartBtn(time: Long) {
        val mBtn = mStartConsultBtn
        if (mBtn == null) {
            return
        } else {
            // Uses the same 900000 ms threshold as showCountDownView, so the label appears on the
            // same tick that the button becomes enabled. The background is reset on every tick to
            // match the enabled state.
            mBtn.isEnabled = time <= 15 * 60 * 1000

            if (mBtn.isEnabled) {
                mBtn.background = null
                mBtn.background = ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.shape_bg_mine_consult_btn_light,
                    null
                )
            } else {
                mBtn.background = null
                mBtn.background = ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.shape_bg_mine_consult_btn_normal,
                    null
                )
            }
        }
    }
}
