/*
 * Shows another user's evaluation in a list row. The card's item is parsed as a JSON list, and its
 * first entry fills the avatar, nickname, rating, content and formatted date. When the list is
 * null or empty, the row is hidden. Tapping the row first posts that entry as sticky data under
 * "evaluation_item" on RainDataBus, then starts EvaluationDetailActivity. Each field that is
 * skipped keeps what the recycled row showed before.
 */
package com.norvino.sopan.ui.common.holder

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.bean.OtherEvaluationBean
import com.zendemex.health.health_util.bus.RainDataBus
import com.norvino.sopan.ui.evaluation.EvaluationDetailActivity
import com.norvino.sopan.widget.MyRatingBar
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.bean.CommonCardBean

import app.util.ClickProxy
import app.util.ImageUtils
import app.util.JsonUtil
import app.util.TimeUtil
import app.common.Logger

import com.norvino.sopan.R

class EvaluationOtherViewHolder(
    itemView: View,
    val context: Context
) : BaseRecycleViewHolder(
    itemView,
    context
) {

    private val headerView = itemView.findViewById<SimpleDraweeView>(com.norvino.sopan.R.id.iv_header)!!
    private val nameView = itemView.findViewById<AppCompatTextView>(R.id.tv_name)!!
    private val contentView = itemView.findViewById<AppCompatTextView>(com.zendemex.base.R.id.tv_content)!!
    private val dateView = itemView.findViewById<AppCompatTextView>(com.norvino.sopan.R.id.tv_date)!!
    private val starView = itemView.findViewById<MyRatingBar>(com.norvino.sopan.R.id.rating_bar)!!

    override fun bindData(cardBean: CommonCardBean<Any>, pos: Int) {
        try {
            val type = object : TypeToken<List<OtherEvaluationBean>>() {}.type
            val data = cardBean.item
            val list = JsonUtil.fromJson<List<OtherEvaluationBean>>(data, type)
            // Returning here skips setting the click listener, so a recycled row keeps the
            // listener from its previous bind.
            if (list == null || list.isEmpty()) {
                itemView.visibility = View.GONE
                return
            }

            itemView.visibility = View.VISIBLE

            // A null user skips both the avatar and the nickname.
            list[0].user?.also {user->

            user.avatar?.also {
                if (!it.isNullOrEmpty() && it != "null") {
                    // The !! makes a null URL throw. The catch below then logs it, and the
                    // remaining fields are left unbound.
                    val uri = ImageUtils.getImageUrl(it)!!
                    val controller = ImageUtils.buildController(
                        context,
                        uri,
                        34,
                        34,
                        false
                    )
                    headerView.controller = controller
                }
            }

            user.nickName?.also {
                if (!it.isNullOrEmpty() && it != "null") {
                    nameView.setText(it)
                }
            }}

            // Scores of zero or below show an empty bar: 0 shows 0 and 3 shows 3. A null score
            // leaves the bar unchanged.
            list[0].score?.also {
                if (it <= 0) {
                    starView.setRating(0f)
                } else {
                    starView.setRating(it.toFloat())
                }
            }

            list[0].content?.also {
                if (!it.isNullOrEmpty() && it != "null") {
                    contentView.setText(it)
                }
            }

            list[0].createTime?.also {
                // createTime is converted to a Long before formatting. A result that is empty or
                // "null" leaves the date view unchanged.
                val date = TimeUtil.formatDateTime(it.toLong(), 7)
                if (!date.isNullOrEmpty() && date != "null") {
                    dateView.setText(date)
                }
            }

            itemView.setOnClickListener(ClickProxy(object : View.OnClickListener {
                override fun onClick(v: View) {
                    //跳转到评论详情页
                    val intent = Intent(context, EvaluationDetailActivity::class.java)
                    // The sticky post keeps the entry on the bus for receivers that register
                    // later, so it is done before the activity is launched.
                    RainDataBus
                        .with<OtherEvaluationBean>("evaluation_item")
                        .postStickyData(list[0])
                    context.startActivity(intent)
                }
            }))
        } catch (e: Exception) {
            // Failures are logged and swallowed, and any fields bound before the exception stay
            // set.
            Logger.e("mylog", "card 123 data 解析失败 " + e)
        }
    }

}
