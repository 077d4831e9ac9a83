/*
 * Shows the details of one evaluation. initView titles the toolbar and subscribes, through
 * observeSticky, to the OtherEvaluationBean sent on the bus under evaluationItemKey. Each
 * delivered bean goes to setData, which fills the avatar, name, rating, content and date, but only
 * for the first bean. Views are fetched through getViewById, which caches them in viewCache until
 * clearViewCache empties it.
 */
package com.norvino.sopan.ui.evaluation

import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer

import com.ixrorel.basic.log.Log
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.norvino.sopan.R
import com.norvino.sopan.base.IActivity
import com.norvino.sopan.bean.OtherEvaluationBean
import com.zendemex.health.health_util.bus.RainDataBus
import com.norvino.sopan.widget.MyRatingBar
import com.zendemex.base.widgets.TopNavigationWidgets

import app.util.TimeUtil
import app.util.ImageUtils

import java.util.HashMap

class EvaluationDetailActivity : IActivity() {
    /* 避免重复设置 */
    private var alreadySet = false


    /**
     * A missing entry, including a stored null, falls through to findViewById and its result is
     * cached, so repeated ids skip the view-tree search.
     */
    override fun getViewById(i: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        var v = viewCache!![i]
        if (v == null) {
            v = findViewById(i)
            viewCache!![i] = v
        }
        return v
    }

    override fun initLayout(): Int {
        return R.layout.activity_evaluation_detail
    }
    override fun initView() {
        (getViewById(R.id.toolbar) as TopNavigationWidgets).setTitle("评价详情")
        try {
            // Only exceptions thrown inside this call are caught and logged, including any from a
            // delivery made during it.
            RainDataBus.with<OtherEvaluationBean>(evaluationItemKey)
                .observeSticky(
                    this,
                    true,
                    Observer<OtherEvaluationBean> {
                        Log.d("mylog","EvaluationItem--- "+Gson().toJson(it))
                        setData(it)
                    }
                )
        }catch (t:Throwable){
            Log.d("mylog","评价详情解析失败--- "+t.toString())
        }

    }
    private fun setData(bean: OtherEvaluationBean) {

        // Later emissions on the same key are ignored, so the first bean stays on screen.
        if(alreadySet){
            return
        }
        alreadySet=true

        bean.user?.let {
            // 头像
            val avatarUrl = it.avatar
            // Values that are the literal text "null" count as missing, like null or empty ones.
            if (!avatarUrl.isNullOrEmpty() && "null" != avatarUrl) {
                val avatarView = getViewById(R.id.iv_avatar) as SimpleDraweeView
                avatarView.controller =
                    ImageUtils.buildController(this, ImageUtils.getImageUrl(avatarUrl)!!, 34, 34, false)
            }
            // 名字
            val name = it.nickName
            if (!name.isNullOrEmpty() && "null" != name) {
                (getViewById(R.id.tv_name) as AppCompatTextView).text = name
            }
        }
        // 评分
        bean.score?.let {
            // Non-positive scores clamp to zero, so -2 shows 0 stars while 3.5 shows 3.5.
            if (it.toFloat()<=0) {
                (getViewById(R.id.rating_bar) as MyRatingBar).rating = 0f
            } else {
                (getViewById(R.id.rating_bar) as MyRatingBar).rating = it.toFloat()
            }
        }

        // 内容
        val userContentView = (getViewById(R.id.tv_content) as AppCompatTextView)
        // Allows up to 100 lines before the content text is set.
        userContentView.maxLines = 100
        val content = bean.content
        if (!content.isNullOrEmpty() && "null" != content) {
            (getViewById(R.id.tv_content) as AppCompatTextView).text = content

        }
        // 时间
        bean.createTime?.let {
            // createTime must parse as a Long, and the date view is left untouched if formatting
            // yields nothing usable.
            val date =
                TimeUtil.formatDateTime(it.toLong(), 7)
            if (!date.isNullOrEmpty() && "null" != date) {
                (getViewById(R.id.tv_date) as AppCompatTextView).text = date
            }
        }
    }
    override fun onRequestData() {

    }

    /**
     * Created lazily by getViewById and emptied, not dropped, by clearViewCache.
     */
    private var viewCache: HashMap<Int, View>? = null
    override fun clearViewCache() {
        viewCache?.clear()
    }
    companion object {
        /**
         * Senders must post the bean under this same key for this screen to receive it.
         */
        const val evaluationItemKey = "evaluation_item"
    }
}
