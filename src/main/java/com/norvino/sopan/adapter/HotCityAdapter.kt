/*
 * Binds CityArrayBean items as city name labels. tv_city_name shows the bean's value and takes its
 * selected state from hadSelect. It also gets a left drawable chosen by hadSelect, spaced from the
 * text by 8 dp converted to pixels with UIUtils.dp2px.
 */
package com.norvino.sopan.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.ixrorel.basic.utils.UIUtils
import com.norvino.sopan.R
import com.norvino.sopan.bean.CityArrayBean
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder

class HotCityAdapter(mContext: Context) :
    BaseRecycleAdapter<CityArrayBean>(mContext) {

    val context: Context = mContext

    override fun getLayoutId(): Int {
        return R.layout.item_hot_city
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: CityArrayBean, position: Int) {
        holder.setText(R.id.tv_city_name, bean.value)
        // The selected state is set on every bind, true or false, so a reused holder cannot keep
        // the previous city's state.
        holder.getView<View>(R.id.tv_city_name).isSelected = bean.hadSelect
        // Both branches set a left compound drawable at its intrinsic size: shape_b582ff_w2_r0
        // when selected and shape_ffffffff_0 otherwise. This way the previous bean's drawable is
        // always replaced.
        if (bean.hadSelect) {
            (holder.getView<View>(R.id.tv_city_name) as TextView).setCompoundDrawablesWithIntrinsicBounds(
                context.resources.getDrawable(R.drawable.shape_b582ff_w2_r0),
                null,
                null,
                null
            )
        } else {
            (holder.getView<View>(R.id.tv_city_name) as TextView).setCompoundDrawablesWithIntrinsicBounds(
                context.resources.getDrawable(R.drawable.shape_ffffffff_0),
                null,
                null,
                null
            )
        }
        (holder.getView<View>(R.id.tv_city_name) as TextView).compoundDrawablePadding = UIUtils.dp2px(context, 8)

    }


}
