/*
 * Shows a horizontal row of PlanListBean days with one selected item. selectedIndex starts from
 * the constructor's second argument. convert gives the selected position the color_b582ff
 * background with white text, gives the other positions the color_303030 set, and labels each day
 * by its fullStatus. setSelectedIndex stores a new index, and getSelectDate reads the bean at that
 * index from list.
 */
package com.norvino.sopan.adapter

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView

import com.norvino.sopan.R
import com.norvino.sopan.bean.PlanListBean
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder

class HorizontalToobarAdapter(mContext: Context,i:Int = 0) : BaseRecycleAdapter<PlanListBean>(mContext) {
    private val context: Context = mContext
    /**
     * The default of 0 highlights the first item unless another index is passed. The value is
     * never checked against the list size.
     */
    private var selectedIndex = i


    override fun getLayoutId(): Int {
        return R.layout.item_toorbar
    }

    /**
     * notifyDataSetChanged rebinds every row, because both the old and the new selected row need
     * new colours.
     */
    fun setSelectedIndex(selectIndex: Int) {
        selectedIndex = selectIndex
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: PlanListBean, position: Int) {
        val layoutBg = holder.getView<LinearLayout>(R.id.ll_bg)
        val tvDate = holder.getView<TextView>(R.id.tv_date)
        val tvState = holder.getView<TextView>(R.id.tv_state)
        // Joins week and workDate with a slash, so week W and workDate D give W/D.
        tvDate.text = "${bean.week}/${bean.workDate}"
        if (selectedIndex == position) {
            layoutBg.setBackgroundColor(mContext.resources.getColor(R.color.color_b582ff))
            tvDate.setTextColor(mContext.resources.getColor(R.color.white))
            tvState.setTextColor(mContext.resources.getColor(R.color.white))
        } else {
            layoutBg.setBackgroundColor(mContext.resources.getColor(R.color.color_303030_6))
            tvDate.setTextColor(mContext.resources.getColor(R.color.color_303030))
            tvState.setTextColor(mContext.resources.getColor(R.color.color_303030_50))
        }

        // Status 0 shows 可约, 1 shows 约满 and -1 shows 休息. Any other value leaves whatever text the
        // holder already had.
        when (bean.fullStatus) {
            0 -> {
                tvState.text = "可约"
            }
            1 -> {
                tvState.text = "约满"
            }
            -1 -> {
                tvState.text = "休息"
            }
        }
    }

    /**
     * With isPlan true, returns workDate and week separated by a space. Otherwise it returns
     * workDate alone through toString.
     */
    fun getSelectDate(isPlan: Boolean): String {
        return if (isPlan) {
            "${list[selectedIndex].workDate} ${list[selectedIndex].week}"
        } else {
            list[selectedIndex].workDate.toString()
        }
    }
}
