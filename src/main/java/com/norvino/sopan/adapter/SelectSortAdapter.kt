/*
 * Binds tag rows that show each TagParser name and its selection state, using the same row layout
 * as SortFatherAdapter. showDeleteIcon is fixed at construction and decides whether the delete
 * button can appear: when false it is always hidden, and when true it shows only on selected tags.
 * In both modes the background and the name views take isSelect.
 */
package com.norvino.sopan.adapter

import android.content.Context
import android.view.View

import com.norvino.sopan.R
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.ws.bean.TagParser

class SelectSortAdapter(val mContext: Context, private val showDeleteIcon: Boolean = true) : BaseRecycleAdapter<TagParser>(mContext) {
    override fun getLayoutId() = R.layout.item_sort_father


    override fun convert(holder: BaseRecycleViewHolder, bean: TagParser, index: Int) {
        // Short names are padded with tabs on both sides: three tabs for one character, two for
        // two and one for three. Names of four or more characters, and empty names, are shown as
        // they are.
        holder.setText(R.id.tv_sort_name, when (bean.name.length) {
            1 -> "\t\t\t${bean.name}\t\t\t"
            2 -> "\t\t${bean.name}\t\t"
            3 -> "\t${bean.name}\t"
            else -> bean.name
        })

        //不显示删除
        if (!showDeleteIcon) {
            holder.getView<View>(R.id.btn_sort_delete).visibility = View.GONE
            // Each branch sets every state explicitly, because rows are recycled and would
            // otherwise keep an earlier tag's selection or button visibility.
            if (bean.isSelect) {
                holder.getView<View>(R.id.ll_bg).isSelected = true
                holder.getView<View>(R.id.tv_sort_name).isSelected = true
            } else {
                holder.getView<View>(R.id.ll_bg).isSelected = false

                holder.getView<View>(R.id.tv_sort_name).isSelected = false
            }
        } else {
            if (bean.isSelect) {
                holder.getView<View>(R.id.ll_bg).isSelected = true
                holder.getView<View>(R.id.tv_sort_name).isSelected = true
                (holder.getView<View>(R.id.btn_sort_delete)).visibility = View.VISIBLE
            } else {
                holder.getView<View>(R.id.ll_bg).isSelected = false
                holder.getView<View>(R.id.tv_sort_name).isSelected = false
                (holder.getView<View>(R.id.btn_sort_delete)).visibility = View.GONE
            }
        }

    }

}
