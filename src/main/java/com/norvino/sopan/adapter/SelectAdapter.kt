/*
 * Binds selectable text chips where a single position, held in index, is highlighted. setSelect
 * stores a new position and redraws every row, and convert compares each row's position with it to
 * choose the selected or unselected background and text color.
 */
package com.norvino.sopan.adapter

import android.content.Context
import android.widget.TextView

import com.norvino.sopan.R
import com.norvino.sopan.bean.GoodAtArrayBean
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder

/**
 * index defaults to 0, so the first row starts selected; a position outside the list leaves no row
 * highlighted.
 */
class SelectAdapter constructor(mContext: Context, private var index: Int = 0) : BaseRecycleAdapter<GoodAtArrayBean>(mContext) {

    override fun getLayoutId(): Int = R.layout.item_select

    fun setSelect(position: Int) {
        this.index = position
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: GoodAtArrayBean, index: Int) {
        holder.getView<TextView>(R.id.tv_select).apply {
            text = bean.text
            // The index parameter shadows the field, so the field is read through
            // this@SelectAdapter.
            if (this@SelectAdapter.index == index) {//选中
                // Both branches set the background and the color, so a recycled row never keeps
                // its old look.
                setBackgroundResource(R.drawable.shape_color_b582ff_r18)
                setTextColor(mContext.resources.getColor(R.color.white))
            } else {//未选中
                setBackgroundResource(R.drawable.shape_color_f1f1f2_r18)
                setTextColor(mContext.resources.getColor(R.color.color_303030))
            }
        }
    }
}
