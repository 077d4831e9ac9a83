/*
 * Renders supervisory experience records as item_supervise rows: orientation as the title, a start
 * to end date range, name and mobile joined by a dash, and a status tag with matching hours text.
 * The tag's wording, text color and background are all chosen from the bean's status string on
 * each convert call.
 */
package com.zendemex.ws.adapter

import android.content.Context
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.ws.bean.SupervisoryExperienceParser

import app.util.TimeUtil

import com.norvino.sopan.R

class SuperviseAdapter(val mContext: Context,val mType:String) : BaseRecycleAdapter<SupervisoryExperienceParser>(mContext) {
    override fun convert(holder: BaseRecycleViewHolder, bean: SupervisoryExperienceParser, postion: Int) {
        holder.setText(R.id.tv_title,bean.orientation)

        // Both status branches below set text, color and background every time, so a recycled row
        // never keeps the previous item's tag styling.
        val mTag = holder.getView<AppCompatTextView>(R.id.tv_tag)
        // an end time of 9999999999999L means the experience is still ongoing
        holder.setText(R.id.tv_duration,
            "${
                TimeUtil.formatDateTime(
                    bean.startTime,
                    11
                )
            } - ${
                if (bean.endTime == TimeUtil.MAX_MILLIS) "至今" else
                TimeUtil.formatDateTime(bean.endTime, 11)
            }"
        )
        holder.setText(R.id.tv_content,"${bean.name} - ${bean.mobile}")
        // Only the exact string "1" counts as finished; any other value takes the in-progress
        // styling. Finished rows show planHours alone, while others show progress, e.g.
        // finishHours 3 and planHours 10 give "3/10".
        if(bean.status == "1"){
            mTag.text = "已完成"
            mTag.setTextColor(ResourcesCompat.getColor(mContext.resources, R.color.color_606061, null))
            mTag.background = ContextCompat.getDrawable(mContext,R.drawable.shape_f2f1f4_r2)
            holder.setText(R.id.tv_hours, bean.planHours)
        }else{
            mTag.text = "进行中"
            mTag.setTextColor(ResourcesCompat.getColor(mContext.resources, R.color.color_b582ff, null))
            mTag.background = ContextCompat.getDrawable(mContext,R.drawable.shape_a10_b582ff_r2)
            holder.setText(R.id.tv_hours, "${bean.finishHours}/${bean.planHours}")
        }
    }

    override fun getLayoutId(): Int = R.layout.item_supervise

    companion object{
        const val addLabel: String = "添加督导经历"
    }
}
