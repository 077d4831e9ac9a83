/*
 * Renders consultation time slots. Each ServiceTimeParse row is styled by its type and, for other
 * types, by its location in a group. That choice sets the label, the time text, the divider and
 * one of four background drawables. Taps go to an optional OnItemClickListener2 registered through
 * setOnClickListener2. Rows that show the bottom block report orderId and timeId, while rows that
 * hide it report startTime.
 */
package com.zendemex.ws.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.zendemex.base.R
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.ws.bean.ServiceTimeParse

//咨询时间
class ConsultServiceTimeAdapter(val mContext: Context) :
    BaseRecycleAdapter<ServiceTimeParse>(mContext) {
    override fun getLayoutId(): Int {
        return com.norvino.sopan.R.layout.item_consult_service_time
    }

    /**
     * onStartTimeClick fires for type -1 and for unmatched locations, and onOrderTimeClick fires
     * for every other row.
     */
    interface OnItemClickListener2 {
        fun onStartTimeClick(startTime: Long)
        fun onOrderTimeClick(orderId:Long,timeId:Long)
    }

    /**
     * This stays null until setOnClickListener2 is called, so the safe calls below make taps do
     * nothing until then.
     */
    private var clickListener: OnItemClickListener2? = null

    fun setOnClickListener2(click: OnItemClickListener2) {
        clickListener = click;
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: ServiceTimeParse, postion: Int) {
        val consultTime: TextView = holder.getView(R.id.tv_time) as AppCompatTextView
        val llBottom: LinearLayout = holder.getView(com.norvino.sopan.R.id.ll_bg)
        val tvName: TextView =
            holder.getView(com.norvino.sopan.R.id.tv_name) as AppCompatTextView
        val view: View = holder.getView(com.zendemex.health.health_ui.R.id.view_line)

        // Type 0 is a standalone "预咨询" card with the single background, and type -1 hides the
        // bottom block. Every other type falls through to the location rules.
        when (bean.type) {
            0 -> {
                tvName.text = "预咨询"
                tvName.visibility = View.VISIBLE
                consultTime.visibility = View.GONE
                view.visibility = View.VISIBLE
                llBottom.visibility = View.VISIBLE
                llBottom.background =
                    ContextCompat.getDrawable(mContext, com.norvino.sopan.R.drawable.service_time_bg_single)
                holder.getConvertView().setOnClickListener {
                    clickListener?.onOrderTimeClick(bean.orderId,bean.timeId)
                }
            }

            -1 -> {
                // Only the bottom block's visibility changes here, and a tap reports the slot's
                // startTime rather than any order ids.
                llBottom.visibility = View.GONE
                holder.getConvertView().setOnClickListener {
                    clickListener?.onStartTimeClick(bean.startTime)
                }
            }

            else -> {
                llBottom.visibility = View.VISIBLE
                // the position inside a group of consult times decides the background
                when (bean.location) {
                    // A group with locations 1, 2 and 3 gets the top, middle and bottom drawables
                    // in turn. The "普通咨询" label appears only on the first row, and the time text
                    // and divider appear only on the last.
                    1 -> {
                        tvName.text = "普通咨询"
                        tvName.visibility = View.VISIBLE
                        consultTime.visibility = View.GONE
                        llBottom.background =
                            ContextCompat.getDrawable(mContext, com.norvino.sopan.R.drawable.service_time_bg_top)
                        view.visibility = View.GONE
                        holder.getConvertView().setOnClickListener {
                            clickListener?.onOrderTimeClick(bean.orderId,bean.timeId)
                        }
                    }

                    2 -> {
                        // Middle rows show neither the label, the time nor the divider, only the
                        // middle background.
                        tvName.visibility = View.GONE
                        consultTime.visibility = View.GONE
                        llBottom.background =
                            ContextCompat.getDrawable(mContext, com.norvino.sopan.R.drawable.service_time_bg_middle)
                        view.visibility = View.GONE
                        holder.getConvertView().setOnClickListener {
                            clickListener?.onOrderTimeClick(bean.orderId,bean.timeId)
                        }
                    }

                    3 -> {
                        tvName.visibility = View.GONE
                        consultTime.visibility = View.VISIBLE
                        // Two spaces separate timeRange from durationStr.
                        consultTime.text = "${bean.timeRange}  ${bean.durationStr}"
                        llBottom.background =
                            ContextCompat.getDrawable(mContext, com.norvino.sopan.R.drawable.service_time_bg_bottom)
                        view.visibility = View.VISIBLE
                        holder.getConvertView().setOnClickListener {
                            clickListener?.onOrderTimeClick(bean.orderId,bean.timeId)
                        }
                    }

                    else -> {
                        // Any location outside 1 to 3 is handled like type -1: the block is hidden
                        // and startTime is reported.
                        llBottom.visibility = View.GONE
                        view.visibility = View.VISIBLE
                        holder.getConvertView().setOnClickListener {
                            clickListener?.onStartTimeClick(bean.startTime)
                        }
                    }
                }
            }
        }
    }
}
