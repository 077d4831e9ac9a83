/*
 * Binds each TagBean to one row of the item_hot_city layout, where a single TextView shows the tag
 * name and shows the checked flag in two ways: through its selected state and through a left
 * compound drawable.
 */
package com.norvino.sopan.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.ixrorel.basic.utils.UIUtils
import com.norvino.sopan.R
import com.norvino.sopan.bean.TagBean
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder

class SortFilterAdapter(val mContext: Context) : BaseRecycleAdapter<TagBean>(mContext) {
    override fun convert(viewHolder: BaseRecycleViewHolder, bean: TagBean, position: Int) {
        viewHolder.setText(R.id.tv_city_name, bean.name)
        viewHolder.getView<View>(R.id.tv_city_name)!!.isSelected = bean.checked

        // Both branches set the drawable, so a recycled row that was checked loses the checked
        // drawable when it is rebound to an unchecked bean.
        if(bean.checked){

            (viewHolder.getView<View>(R.id.tv_city_name) as TextView).setCompoundDrawablesWithIntrinsicBounds(
                mContext.resources.getDrawable(R.drawable.shape_b582ff_r0),
                null, null, null
            )
        }else{

            (viewHolder.getView<View>(R.id.tv_city_name) as TextView).setCompoundDrawablesWithIntrinsicBounds(
                mContext.resources.getDrawable(R.drawable.shape_ffffffff_0),
                null, null, null
            )
        }

        // The gap between the left drawable and the text is 8dp, converted to pixels for the
        // screen density.
        viewHolder.getView<TextView>(R.id.tv_city_name)!!.compoundDrawablePadding =
            UIUtils.dp2px(mContext,8)
    }


    override fun getLayoutId(): Int {
        return R.layout.item_hot_city
    }
}
