/*
 * Binds each ConsultParser date entry into a date cell that shows month, day and weekday, plus a
 * status label and a count, with colors chosen by servicesStatus and hadSelect. The constructor's
 * type string decides which count the label shows: the service count when it equals
 * workbenchHomeTitle, otherwise the time-slot interval. A selected cell of any status gets the
 * same white background with purple text from setSelectView, so selection overrides the status
 * colors. Each bind rewrites selection, texts, label visibility and colors from the bean, so a
 * recycled view is repainted for the new item.
 */
package com.zendemex.ws.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.norvino.sopan.R
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.ws.bean.ConsultParser

/**
 * type is only compared with workbenchHomeTitle; any other string, timeSlotPageTitle included,
 * gets the time-slot wording.
 */
class NewConsultDateListAdapter(val mContext: Context,type: String) :
    BaseRecycleAdapter<ConsultParser>(mContext) {
    val type = type
    override fun convert(holder: BaseRecycleViewHolder, bean: ConsultParser, position: Int) {
        val rootView = holder.getView<View>(R.id.root_view)
        val tvMonth = holder.getView(com.zendemex.base.R.id.tv_month) as AppCompatTextView
        val tvDay = holder.getView(com.zendemex.base.R.id.tv_day) as AppCompatTextView
        val tvWeek = holder.getView(com.zendemex.base.R.id.tv_week) as AppCompatTextView
        val llBackground = holder.getView(R.id.ll_service_bg) as LinearLayout
        val tvOrder = holder.getView(R.id.tv_service_status) as AppCompatTextView
        val tvOrderNum = holder.getView(R.id.tv_service_number) as AppCompatTextView
        // isSelected is written on every bind, so a recycled cell never keeps the previous item's
        // selection state.
        rootView.isSelected = bean.hadSelect
        tvMonth.isSelected = bean.hadSelect
        tvDay.isSelected = bean.hadSelect
        tvWeek.isSelected = bean.hadSelect
        tvMonth.text = bean.month
        tvDay.text = bean.day
        tvWeek.text = bean.week
        // 按服务状态决定标签是否显示及背景、文字颜色
        when (bean.servicesStatus) {
            // Status 0 hides the label and shows servicesNumber alone, grey on a light background
            // when not selected.
            0 -> {
                tvOrder.visibility = View.GONE
                tvOrderNum.text = bean.servicesNumber
                if (bean.hadSelect) {
                    setSelectView(llBackground, tvOrder, tvOrderNum)
                } else {
                    llBackground.background =
                        ContextCompat.getDrawable(mContext, R.drawable.shape_f5f5f5_r4)
                    tvOrderNum.setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.color_666666
                        )
                    )
                }
            }
            1 -> {
                tvOrder.visibility = View.VISIBLE
                // For example, type "工作台主页" gives label 服务 with servicesNumber. Any other type
                // gives 时段 with timeInterval, where 0 shows as 休息 and 3 shows as "3".
                if (type == NewConsultDateListAdapter.workbenchHomeTitle) {
                    tvOrder.text = "服务"
                    tvOrderNum.text = bean.servicesNumber
                } else {
                    tvOrder.text = "时段"
                    tvOrderNum.text = if (bean.timeInterval == 0) "休息" else bean.timeInterval.toString()
                }
                if (bean.hadSelect) {
                    setSelectView(llBackground, tvOrder, tvOrderNum)
                } else {
                    llBackground.background =
                        ContextCompat.getDrawable(mContext, R.drawable.shape_f5f5f5_r4)
                    tvOrderNum.setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.color_C4
                        )
                    )
                    // The label color is reset here because the selected look turns it purple, and
                    // a recycled view would otherwise keep that color.
                    tvOrder.setTextColor(ContextCompat.getColor(mContext, R.color.color_C4))
                }
            }
            else -> {
                // Any status other than 0 and 1 is tinted purple even when not selected. Here
                // timeInterval is shown as-is, so 0 prints "0" rather than 休息.
                tvOrder.visibility = View.VISIBLE
                if (type == NewConsultDateListAdapter.workbenchHomeTitle) {
                    tvOrder.text = "服务"
                    tvOrderNum.text = bean.servicesNumber
                } else {
                    tvOrder.text = "时段"
                    tvOrderNum.text = bean.timeInterval.toString()
                }
                if (bean.hadSelect) {
                    setSelectView(llBackground, tvOrder, tvOrderNum)
                } else {
                    llBackground.background =
                        ContextCompat.getDrawable(mContext, R.drawable.shape_10b582ff_r4)
                    tvOrderNum.setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.color_b582ff
                        )
                    )
                    tvOrder.setTextColor(ContextCompat.getColor(mContext, R.color.color_b582ff))
                }
            }
        }
    }

    /**
     * This is shared by all three status branches. Under status 0 the label is GONE, so recoloring
     * it has no visible effect there.
     */
    private fun setSelectView(
        llBackground: LinearLayout,
        tvOrder: AppCompatTextView,
        tvOrderNum: AppCompatTextView
    ) {
        llBackground.background =
            ContextCompat.getDrawable(mContext, R.drawable.shape_ffffff_r4)
        tvOrderNum.setTextColor(
            ContextCompat.getColor(
                mContext,
                R.color.color_b582ff
            )
        )
        tvOrder.setTextColor(ContextCompat.getColor(mContext, R.color.color_b582ff))
    }

    /**
     * Every item uses this single row layout.
     */
    override fun getLayoutId() = R.layout.item_new_consult_date_list

    /**
     * These are the strings callers pass as the constructor's type.
     */
    companion object {
        const val workbenchHomeTitle = "工作台主页"
        const val timeSlotPageTitle = "工作台时间段页面"
    }
}
