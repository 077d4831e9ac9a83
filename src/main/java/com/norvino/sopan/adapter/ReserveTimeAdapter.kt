/*
 * The selection lives in each slot bean's select flag. A tap flips the flag, redraws the list and
 * calls the choose listener. The listener reads the result through selectTime, selectId,
 * getItemSize and getAllDuration.
 */
package com.norvino.sopan.adapter

import android.content.Context
import com.norvino.sopan.R
import com.norvino.sopan.bean.PlanListBean
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder

/**
 * The time slots of one day. Slots are picked by tapping; a pre-consultation takes one slot only.
 */
class ReserveTimeAdapter(context: Context) : BaseRecycleAdapter<PlanListBean.WorkTimeBean>(context) {

    /**
     * When true, picking a slot first clears all the others; setChooseListener sets it.
     */
    private var single = false
    private var chooseListener: (() -> Unit)? = null

    /** The picked slots' times, joined by spaces. */
    val selectTime: String
        get() = picked().joinToString(" ") { it.time ?: "" }

    /** The picked slots' ids, joined by commas. */
    val selectId: String
        get() = picked().joinToString(",") { it.id ?: "" }

    private fun picked() = items.filter { it.select }

    fun setItems(list: List<PlanListBean.WorkTimeBean>?) {
        setData(list)
    }

    fun setChooseListener(single: Boolean, listener: () -> Unit) {
        this.single = single
        chooseListener = listener
    }

    fun getItemSize(): Int = picked().size

    /**
     * Sum of the picked slots' duration fields; 0 when none are picked.
     */
    fun getAllDuration(): Long = picked().sumOf { it.duration }

    override fun getLayoutId(): Int = R.layout.item_reserve_time

    override fun convert(holder: BaseRecycleViewHolder, bean: PlanListBean.WorkTimeBean, position: Int) {
        holder.setText(R.id.tv_time, bean.time)
        holder.setSelected(R.id.tv_time, bean.select)
        holder.itemView.setOnClickListener {
            // Only picking an unselected slot clears the rest. Tapping the picked slot unselects
            // it, so none can end up picked: with B picked, tapping A leaves A, and tapping B
            // leaves none.
            if (single && !bean.select) {
                items.forEach { it.select = false }
            }
            bean.select = !bean.select
            notifyDataSetChanged()
            chooseListener?.invoke()
        }
    }
}
