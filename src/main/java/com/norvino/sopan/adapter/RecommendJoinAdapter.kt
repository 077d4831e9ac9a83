/*
 * Shows HobbyBean items in a layout chosen by the constructor's type. Type 2 uses
 * item_circle_recommed with the image, name and member count, and every other type uses
 * item_circle_add2 and also shows introduce. getLastId supplies the paging key, which for type 3
 * is the last item's joinTime or "0" when there is none.
 */
package com.norvino.sopan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ixrorel.basic.utils.UIUtils
import com.norvino.sopan.R
import com.norvino.sopan.bean.HobbyBean
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder

class RecommendJoinAdapter (private val mContext: Context, private val type:Int) : BaseRecycleAdapter<HobbyBean>(mContext) {
    override fun getLastId(): String {
        // Every type except 3 keeps the base class's last-id logic.
        return if (type == 3){
            if (lastData != null){
                lastData.joinTime.toString()
            }else{
                "0"
            }

        }else{
            super.getLastId()
        }
    }
    override fun getLayoutId(): Int {
        return if (type == 2){
            R.layout.item_circle_recommed
        }else{
            R.layout.item_circle_add2
        }

    }

    override fun convert(holder: BaseRecycleViewHolder, bean: HobbyBean, position: Int) {
        if (type != 2){
            // covers may be null, in which case a null URL is passed to setImageUrl.
            holder.setImageUrl(R.id.iv_img, bean.covers?.m)
            holder.setText(R.id.tv_describe, bean.introduce)
            holder.setText(R.id.tv_title, bean.name)
            holder.setText(R.id.tv_number, "${bean.allCount}人")
        }else{
            holder.setImageUrl(R.id.iv_img, bean.covers?.m)
            holder.setText(R.id.tv_title, bean.name)
            holder.setText(R.id.tv_number, "${bean.allCount}人")
        }

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseRecycleViewHolder {
        val view: View = LayoutInflater.from(mContext).inflate(getLayoutId(), viewGroup, false)
        // && binds tighter than ||, so this reads (type 1 and exactly one item) or type 3 or type
        // 4. itemCount is read only when a holder is created, so a holder created for a one-item
        // type 1 list keeps its full-width params after more items arrive.
        if (type == 1&&itemCount == 1||type == 3||type == 4){
            val layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            view.layoutParams = layoutParams
            // Rows that match get full width and 14dp left and right padding; other rows keep the
            // inflated layout's own params.
            view.setPadding(UIUtils.dp2px(mContext, 14), 0,UIUtils.dp2px(mContext, 14), 0)
        }

        return BaseRecycleViewHolder(view, mContext)
    }
}
