/*
 * Collects a star rating, optional text and an anonymity flag for one consultation order, then
 * submits them in two chained requests. start packs the doctor id, order id and type as extras,
 * and initView reads them back and wires the anonymity row, rating bar and submit button. A submit
 * reports an analytics event and sends the evaluation; only if that succeeds does
 * requestOrderStatus update the order. Its success posts an EventBus event, opens
 * EvaluationSuccessActivity and finishes this screen, while either failure stops the button
 * animation and shows the returned message.
 */
package com.norvino.sopan.ui.home.pay

import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.view.UIToast
import com.norvino.sopan.R
import com.norvino.sopan.base.IActivity
import com.norvino.sopan.bean.EventBusBean
import com.norvino.sopan.widget.MyRatingBar
import com.zendemex.base.view.SubmitButton

import app.task.EvaluationTask
import app.util.AnalyticsHelper
import com.zendemex.base.task.CmsAlbumTask

import org.greenrobot.eventbus.EventBus

class EvaluationActivity : IActivity() {

    // 医生ID
    private var doctorId: String = ""

    // 订单ID
    private var orderId: String = ""

    // 咨询类型
    private var type: String = ""

    // 是否匿名
    private var anonymous: Boolean = false

    // 分数
    private var score: Float = 5f

    companion object {
        /**
         * The contentId argument is stored under the "orderId" key, and initView reads it back
         * into orderId.
         */
        fun start(context: Context,
                  doctorId: String,
                  contentId: String,
                  type: String) {
            val intent = Intent(context, EvaluationActivity::class.java)
            intent.putExtra("doctorId", doctorId)
            intent.putExtra("orderId", contentId)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    override fun initLayout(): Int = R.layout.activity_evaluation

    override fun initView() {
        // Each extra is copied only when it is present, so a missing one keeps the field's empty
        // default.
        intent.getStringExtra("doctorId")?.let {
            doctorId = it
        }
        intent.getStringExtra("orderId")?.let {
            orderId = it
        }
        intent.getStringExtra("type")?.let {
            type = it
        }

        findViewById<LinearLayout>(R.id.ll_anonymous).setOnClickListener {
            // The icon is chosen from the old value before the flip: while anonymous is false a
            // tap shows check_y and sets it to true.
            if (anonymous) {
                findViewById<ImageView>(R.id.iv_anonymous).setImageResource(R.drawable.check_n)
            } else {
                findViewById<ImageView>(R.id.iv_anonymous).setImageResource(R.drawable.check_y)
            }
            anonymous = !anonymous
        }

        findViewById<MyRatingBar>(R.id.ratingbar).setOnRatingChangedListener {
            score = it
            // Whole scores from 1 to 4 get their own labels, and every other value gets the top
            // label; for example 3.5 equals neither 3 nor 4 and is below 5, so it shows the top
            // label.
            findViewById<TextView>(R.id.tv_result).text = when {
                score == 1f -> "非常不满意"
                score == 2f -> "不满意"
                score == 3f -> "一般"
                score == 4f -> "满意"
                score < 5f -> "非常满意"
                score == 5f -> "非常满意"
                else -> "非常满意"
            }
        }

        findViewById<SubmitButton>(R.id.btn_submit).setOnClickListener {
            submitEvaluation()
        }

    }

    override fun onRequestData() {
    }

    /**
     * 提交评价
     */
    private fun submitEvaluation() {
        // The text is trimmed, so input made only of whitespace is sent as an empty msg.
        val msg = findViewById<EditText>(R.id.edit_input).text.toString().trim()

        findViewById<SubmitButton>(R.id.btn_submit).startLoading()

        // Types "1", "2" and "3" each send their own businessId; any other type, the empty default
        // included, gets the type "1" value.
        val appointmentTask = EvaluationTask().apply {
            when (type) {
                "1" -> addParams("businessId", "60701")
                "2" -> addParams("businessId", "60702")
                "3" -> addParams("businessId", "60703")
                else -> addParams("businessId", "60701")
            }
            addParams("parentId", doctorId)
            addParams("contentId", orderId)
            // toInt truncates, so a rating of 4.5 is sent as 4.
            addParams("score", score.toInt().toString())
            addParams("msg", msg)
            addParams("anonymous", if (anonymous) "1" else "0")
        }

        // The event is reported before the request starts, so it is recorded whether or not the
        // submission succeeds.
        addEvaluationEvent(msg, score.toInt())

        disposables.add(HttpTool.start(appointmentTask, object : Response<Any?> {
            override fun onSuccess(data: Any?) {
                // The input is cleared once the evaluation is accepted; the button stays in its
                // loading state until the status update answers.
                findViewById<EditText>(R.id.edit_input).setText("")
                requestOrderStatus()
            }

            override fun onFailure(code: Int, errorMsg: String?) {
                findViewById<SubmitButton>(R.id.btn_submit).clearAnimation()
                UIToast.show(this@EvaluationActivity, errorMsg)
            }
        }))
    }

    /**
     * 修改订单状态
     */
    private fun requestOrderStatus() {
        // Posts orderId to the comment status endpoint; OrderCommentTypeToken gives the
        // ResponseBean<Any> type used to read the reply.
        val task = CmsAlbumTask<Any>("/zendemex/consultOrder/commentUpdateStatus", OrderCommentTypeToken().type).apply {
            addParams("orderId", orderId)
        }

        disposables.add(HttpTool.start(task, object : Response<Any> {
            override fun onSuccess(data: Any?) {
                findViewById<SubmitButton>(R.id.btn_submit).clearAnimation()
                // Code 10014 carries the type to subscribers before the success screen opens.
                EventBus.getDefault().post(EventBusBean(10014, type))
                EvaluationSuccessActivity.start(this@EvaluationActivity, doctorId, type)
                // Finishing takes the submitted form off the back stack, so going back from the
                // success screen does not return to it.
                finish()
            }

            override fun onFailure(code: Int, errorMsg: String?) {
                findViewById<SubmitButton>(R.id.btn_submit).clearAnimation()
                UIToast.show(this@EvaluationActivity, errorMsg)
            }
        }))
    }

    private fun addEvaluationEvent(evaluationContent: String?, evaluationScore: Int) {
        val map = HashMap<String, Any>()
        map["counselor_id"] = doctorId
        // Text is added only when it is not null, not empty and not the literal text "null";
        // doctorId and the score are added in every case.
        if (evaluationContent != null && evaluationContent.isNotEmpty() && evaluationContent != "null")
            map["evaluation_content"] = evaluationContent
        map["evaluation_score"] = evaluationScore
        AnalyticsHelper.reportEventMap("ConsultEvaluation", map)
    }

}
