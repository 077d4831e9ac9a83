/*
 * Binds each CityBean into the item_hot_city layout by showing its value as the city name and
 * marking the name view selected when hadSelect is true, with a left-hand drawable beside the name
 * that changes with selection.
 */
package com.norvino.sopan.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView

import com.ixrorel.basic.utils.UIUtils
import com.norvino.sopan.R
import com.norvino.sopan.bean.CityBean
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder

/**
 *description 定位城市adapter
 */
class LocationCityAdapter(val mContext: Context) : BaseRecycleAdapter<CityBean>(mContext) {

    override fun convert(holder: BaseRecycleViewHolder, bean: CityBean, position: Int) {
            holder.setText(R.id.tv_city_name, bean.value)
            // Setting isSelected lets any state-dependent background or text colour in the layout
            // follow hadSelect.
            holder.getView<View>(R.id.tv_city_name).isSelected = bean.hadSelect
            if (bean.hadSelect){
                // Both branches set the left drawable, so a recycled view never keeps the previous
                // item's marker.
                val drawable: Drawable = mContext.resources.getDrawable(R.drawable.shape_b582ff_w2_r0)
                (holder.getView<View>(R.id.tv_city_name) as TextView).setCompoundDrawablesWithIntrinsicBounds(
                        drawable, null, null, null)

            }else{
                val drawables: Drawable = mContext.resources.getDrawable(R.drawable.shape_ffffffff_0)
                (holder.getView<View>(R.id.tv_city_name) as TextView).setCompoundDrawablesWithIntrinsicBounds(
                        drawables, null, null, null)
            }

        (holder.getView<View>(R.id.tv_city_name) as TextView).setCompoundDrawablePadding(UIUtils.dp2px(mContext, 8));


    }


    override fun getLayoutId(): Int {
        return R.layout.item_hot_city
    }
}
