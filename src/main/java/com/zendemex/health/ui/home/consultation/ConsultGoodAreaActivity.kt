/*
 * Shows one evaluation's details. In initView it parses the JSON passed in the "evaluation" intent
 * extra into an OtherEvaluationBean. It then fills the avatar, nickname, rating, content and date
 * views, leaving a view untouched when its field is null, empty or the literal text "null".
 * onRequestData does nothing, so all data comes from the intent. Any exception thrown during
 * parsing or binding is caught and logged, and the fields after the failing one stay unbound.
 */
package com.zendemex.health.ui.home.consultation

import com.ixrorel.basic.log.Log
import com.google.gson.Gson
import com.norvino.sopan.R
import com.norvino.sopan.base.IActivity
import com.norvino.sopan.bean.OtherEvaluationBean
import app.util.ImageUtils
import app.util.TimeUtil
import kotlinx.android.synthetic.main.activity_evaluation_detail.*

/**
 * 类描述:评价详情页
 */
class ConsultGoodAreaActivity : IActivity() {

    private var mOtherEvaluationBean: OtherEvaluationBean? = null

    override fun initLayout(): Int {
        return R.layout.activity_evaluation_detail
    }

    override fun onRequestData() {

    }

    override fun initView() {
        // ToolBar
        toolbar.setTitle("评价详情")
        try {
            // When the extra is absent, getString gives null, Gson returns null for it, and
            // nothing is bound.
            mOtherEvaluationBean = Gson().fromJson(intent.extras?.getString("evaluation"), OtherEvaluationBean::class.java)
            mOtherEvaluationBean?.let { bean ->
                // 头像
                bean.user?.let { user ->
                    val avatar = user.avatar
                    if (!avatar.isNullOrEmpty() && "null" != avatar) {
                        // If getImageUrl returns null, !! throws, and the catch below skips every
                        // later field.
                        iv_avatar.controller = ImageUtils.buildController(this, ImageUtils.getImageUrl(avatar)!!, 34, 34, false)
                    }
                    // 昵称
                    val nickName = user.nickName
                    if (!nickName.isNullOrEmpty() && "null" != nickName) {
                        tv_name.text = nickName
                    }
                }
                // 评分
                bean.score?.let { score ->
                    val scoreF = score.toFloat()
                    // Non-positive scores clamp to zero: -1 shows 0 stars, 3.5 shows 3.5.
                    if (scoreF <= 0) {
                        rating_bar.setRating(0.0f)
                    } else {
                        rating_bar.setRating(scoreF)
                    }
                }
                // 评价内容
                val content = bean.content
                if (!content.isNullOrEmpty() && "null" != content) {
                    tv_content.text = content
                }
                // 评价时间
                bean.createTime?.let {
                    // Converts createTime to a Long before formatting; a value that cannot be
                    // converted throws into the catch.
                    val formatTime = TimeUtil.formatDateTime(it.toLong(), 7)
                    if (!formatTime.isNullOrEmpty() && "null" != formatTime) {
                        tv_date.text = formatTime
                    }
                }
            }
        } catch (e: Throwable) {
            // Logs the failure under the "mylog" tag; the screen stays open with whatever was
            // bound before the error.
            Log.d("mylog", "评价详情解析失败--- ${e.toString()}")
        }
    }
}
