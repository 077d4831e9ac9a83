/*
 * Binds each TagParser group as a title above a nested three-column grid of its doctorTagTreeList,
 * which is shown through a SelectSortAdapter.
 */
package com.zendemex.ws.adapter

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixrorel.basic.utils.UIUtils
import com.norvino.sopan.R
import com.norvino.sopan.adapter.SelectSortAdapter
import com.norvino.sopan.widget.GridSpacesDecoration
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.ws.bean.TagParser

class DialogAreaAdapter(val mContext: Context) : BaseRecycleAdapter<TagParser>(mContext) {
    override fun getLayoutId(): Int {
        return R.layout.item_dialog_area
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: TagParser?, postion: Int) {
        // This lazy value is local to convert, so every bind builds a new SelectSortAdapter. The
        // lazy only delays construction until rv.adapter is assigned.
        val mAdapter: SelectSortAdapter by lazy {
            SelectSortAdapter(mContext)
        }
        holder.setText(R.id.tv_title, bean?.name);
        val rv: RecyclerView = holder.getView(R.id.rv)
        // The decoration is added only when none exists, so binding the same inner RecyclerView
        // again does not stack the 14dp and 12dp spacing.
        if (rv.itemDecorationCount == 0) rv.addItemDecoration(
                GridSpacesDecoration(
                        3,
                        UIUtils.dp2px(mContext, 14),
                        UIUtils.dp2px(mContext, 12)
                )
        )
        rv.layoutManager = GridLayoutManager(mContext, 3)
        rv.adapter = mAdapter
        // A null bean passes a null list to setData.
        mAdapter.setData(true, bean?.doctorTagTreeList)
    }
}
