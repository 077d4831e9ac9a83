/*
 * Binds parent tag rows into the same layout that SelectSortAdapter uses, but here the delete
 * button is always visible and only its image follows the selection. A selected tag sets the
 * selected state on its background and name and uses one drawable, while an unselected tag clears
 * that state and uses the other.
 */
package com.norvino.sopan.adapter

import android.content.Context
import android.view.View

import com.norvino.sopan.R
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.view.ImageButton
import com.zendemex.ws.bean.TagParser

class SortFatherAdapter(val mContext: Context) : BaseRecycleAdapter<TagParser>(mContext) {
    override fun getLayoutId() = R.layout.item_sort_father

    override fun convert(holder: BaseRecycleViewHolder, bean: TagParser, index: Int) {
        // Names are shown without the tab padding that SelectSortAdapter adds to short names.
        holder.setText(R.id.tv_sort_name, bean.name)
        (holder.getView<ImageButton>(R.id.btn_sort_delete)).visibility = View.VISIBLE
        // Both branches set every view state, so a recycled row never keeps the previous tag's
        // selection or drawable.
        if (bean.isSelect) {
            holder.getView<View>(R.id.ll_bg).isSelected = true
            holder.getView<View>(R.id.tv_sort_name).isSelected = true
            (holder.getView<ImageButton>(R.id.btn_sort_delete)).setImageResource(R.drawable.ic_b582ff_right)
        } else {
            holder.getView<View>(R.id.ll_bg).isSelected = false
            holder.getView<View>(R.id.tv_sort_name).isSelected = false
            (holder.getView<ImageButton>(R.id.btn_sort_delete)).setImageResource(R.drawable.ic_333333_right)
        }
    }

}
