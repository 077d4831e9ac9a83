package com.norvino.sopan.adapter

import android.app.Activity
import app.util.SchemeRouter
import com.norvino.sopan.R
import com.norvino.sopan.bean.ChatTalkListBean
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder

/**
 * The talk listeners of a list page; a row opens the listener's page. pageName names the page in
 * analytics.
 */
class ChatTalkAdapter(private val activity: Activity, private val pageName: String) :
    BaseRecycleAdapter<ChatTalkListBean>(activity) {

    /** An empty list does not scroll, so its scroll states mean nothing. */
    fun shouldIgnoreScroll(): Boolean = !hasData()

    fun addData(refresh: Boolean, list: List<ChatTalkListBean>?) {
        setData(refresh, list)
    }

    override fun getLayoutId(): Int = R.layout.item_chat_talk

    override fun convert(holder: BaseRecycleViewHolder, bean: ChatTalkListBean, position: Int) {
        holder.setImageUrl(R.id.iv_head, bean.covers?.firstOrNull()?.image)
        holder.setText(R.id.tv_name, bean.nickName)
        holder.setText(R.id.tv_label, bean.label)
        holder.setText(R.id.tv_price, "¥${bean.price}")
        holder.itemView.setOnClickListener {
            SchemeRouter.getInstance().openScheme(activity, "zdhealth://doctor/listen_detail?doctorId=${bean.doctorId}")
        }
    }
}
