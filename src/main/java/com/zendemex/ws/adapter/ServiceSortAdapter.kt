/*
 * Binds each TagSortBean to an item_service_sort row, showing either an add button or a titled row
 * with a delete icon. Clicks are forwarded to callbacks that the host registers through the two
 * setter methods; until one is set, the safe-call invoke makes the matching click do nothing.
 */
package com.zendemex.ws.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView

import com.norvino.sopan.R
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.view.ImageButton
import com.zendemex.ws.bean.TagSortBean

class ServiceSortAdapter(val mContext: Context) : BaseRecycleAdapter<TagSortBean>(mContext) {

    /**
     * Receives the adapter's whole current data list when the add entry is tapped, not a single
     * item.
     */
    private var mOnClickListener: (((tagsIdList: List<TagSortBean>) -> Unit)? )= null
    private var mDelete:((position: Int)->Unit)? = null

    override fun convert(holder: BaseRecycleViewHolder, bean: TagSortBean, postion: Int) {
        val addDefaultItem = holder.getView<ImageButton>(R.id.btn_add_default)
        val sortItem = holder.getView<LinearLayout>(R.id.ll_sort_content)
        val title = holder.getView<AppCompatTextView>(R.id.tv_sort_name)
        val deleteIcon = holder.getView<ImageButton>(R.id.btn_sort_delete)

        // a tag id of 0 marks the "add" entry instead of a real tag
        if (bean.tagId == 0){
            addDefaultItem.visibility = View.VISIBLE
            sortItem.visibility = View.GONE

            addDefaultItem.setOnClickListener {
                mOnClickListener?.invoke(data)
            }
        }else {
            addDefaultItem.visibility = View.GONE
            sortItem.visibility = View.VISIBLE

            title.text = bean.name

            // The position is the one captured when this row was bound, so the handler gets that
            // row's index from the last bind.
            deleteIcon.setOnClickListener {
                mDelete?.invoke(postion)
            }
        }
    }

    /**
     * Replaces any earlier listener; only one add callback is kept.
     */
    fun setOnAddSortListener(click:((tagsIdList: List<TagSortBean>)->Unit)){
        mOnClickListener = click
    }

    fun setOnDeleteListener(delete:((position: Int)->Unit)){
        mDelete = delete
    }


    override fun getLayoutId(): Int = R.layout.item_service_sort
}
