/*
 * Renders training experiences or service-duration records as item_train_service_time rows, with
 * the mode chosen from the mType string passed at construction. When mType equals
 * addExperienceLabel, the row shows the album name and a status tag; any other value shows the
 * service duration type and a total-hours figure instead. Both modes share the title and the start
 * to end date range, where the MAX_MILLIS end shows as "至今".
 */
package com.zendemex.ws.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.ws.bean.TrainingExperienceParser

import app.util.TimeUtil

import com.norvino.sopan.R

class TrainServiceTImeAdapter(val mContext: Context,val mType:String) : BaseRecycleAdapter<TrainingExperienceParser>(mContext) {
    override fun convert(
        holder: BaseRecycleViewHolder,
        bean: TrainingExperienceParser,
        postion: Int
    ) {
        holder.setText(R.id.tv_title,bean.organizationName)

        val mTag = holder.getView<AppCompatTextView>(R.id.tv_tag)
        // tv_hours doubles as the service-hours view; each mode toggles it against the tag so
        // exactly one of the two is visible on a recycled row.
        val ser = holder.getView<AppCompatTextView>(R.id.tv_hours)
        // an end time of 9999999999999L means the experience is still ongoing
        holder.setText(R.id.tv_duration,
            "${
                TimeUtil.formatDateTime(
                    bean.startTime,
                    11
                )
            } - ${
                if (bean.endTime == TimeUtil.MAX_MILLIS) "至今" else TimeUtil.formatDateTime(
                    bean.endTime,
                    11
                )
            }"
        )
        // Any mType other than addExperienceLabel, addDurationLabel included, takes the
        // service-duration branch.
        if(mType == addExperienceLabel){
            holder.setText(R.id.tv_content, bean.albumName)
            mTag.visibility = View.VISIBLE
            ser.visibility = View.GONE
            // As in SuperviseAdapter, only the exact string "1" is completed; each branch resets
            // color and background as well as text.
            if (bean.status == "1"){
                mTag.text = "已完成"
                mTag.setTextColor(
                    ResourcesCompat.getColor(
                        mContext.resources,
                        R.color.color_606061,
                        null
                    )
                )
                mTag.background = ContextCompat.getDrawable(mContext,R.drawable.shape_f2f1f4_r2)
            }else{
                mTag.text = "进行中"
                mTag.setTextColor(
                    ResourcesCompat.getColor(
                        mContext.resources,
                        R.color.color_b582ff,
                        null
                    )
                )
                mTag.background = ContextCompat.getDrawable(mContext,R.drawable.shape_a10_b582ff_r2)
            }
        }else{
            holder.setText(R.id.tv_content, bean.serviceDurationType)
            mTag.visibility = View.GONE
            ser.visibility = View.VISIBLE
            // countHours gets an "h" suffix, so 12 shows as "12h".
            ser.text = "${bean.countHours}h"
        }


    }

    override fun getLayoutId(): Int = R.layout.item_train_service_time

    companion object{
        const val addExperienceLabel: String = "添加培训经历"
        const val addDurationLabel: String = "添加服务时长"
    }
}
