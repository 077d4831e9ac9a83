/*
 * Binds consultant reply beans into recycler rows showing the question title, avatar, nickname, a
 * consultant tag, reply content and elapsed time. getItemViewType and getLayoutId work as a pair:
 * type 0 marks the footer and selects the footer layout, while every other row uses the problem
 * layout.
 */
package com.norvino.sopan.adapter

import android.content.Context

import com.ixrorel.basic.utils.TimeUtils
import com.norvino.sopan.R
import com.norvino.sopan.bean.ConsultantReplyBean
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.base.BaseViewTypeRecycleAdapter

class CircleProblemConsultantAdapter(private val mContext: Context) : BaseViewTypeRecycleAdapter<ConsultantReplyBean>(mContext) {
    override fun convertNormal(holder: BaseRecycleViewHolder, bean: ConsultantReplyBean, postion: Int) {
        holder.setText(R.id.tv_problem, bean.title)
        holder.setImageUrl(com.zendemex.health.health_ui.R.id.iv_img, bean.ext.avatar.m)
        holder.setText(R.id.tv_name1, bean.ext.nickName)
        // The tag text is fixed for every row rather than read from the bean.
        holder.setText(R.id.tv_tag1,"咨询师")
        holder.setText(R.id.tv_content1, bean.ext.content)
        holder.setText(com.zendemex.base.R.id.tv_time, TimeUtils.dateAgo(bean.time))
    }

    override fun convertFooter(holder: BaseRecycleViewHolder?, position: Int) {

    }

    override fun getLayoutId(viewType: Int): Int {
        // Only type 0 maps to the footer; 17 and any other value fall to the problem row.
        return when (viewType) {
            0 -> {
                R.layout.item_footer
            }
            else -> {
                R.layout.item_problem_circle

            }
        }

    }

    // The last item is the footer (view type 0) when the footer is enabled
    override fun getItemViewType(position: Int): Int {
        when (hasFooter()) {
            true -> {
                // With itemCount 5 and a footer, position 4 returns 0 and positions 0 to 3 return
                // 17.
                if (position == itemCount - 1) {
                    return 0
                }
            }
            else -> {
            }
        }
        return 17
    }
}
