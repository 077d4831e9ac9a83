/*
 * Shows each ProvinceCityDistrictParse name as a text row with a bottom divider view.
 */
package com.zendemex.ws.adapter

import android.content.Context
import android.view.View

import com.norvino.sopan.R
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.ws.bean.ProvinceCityDistrictParse

class ProvinceListAdapter(val mContext: Context) : BaseRecycleAdapter<ProvinceCityDistrictParse>(mContext) {


    override fun convert(holder: BaseRecycleViewHolder, bean: ProvinceCityDistrictParse, position: Int) {
        val bottom = holder.getView(R.id.vv_item_bottom) as View
        holder.setText(R.id.tv_item_name, bean.name)
        // Only the final row hides its divider. The explicit VISIBLE branch restores holders
        // recycled from a former last row, which would otherwise stay GONE.
        if (position == data.size - 1) {
            bottom.visibility = View.GONE
        } else {
            bottom.visibility = View.VISIBLE
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_province_text
    }

}
