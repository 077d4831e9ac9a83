/*
 * Draws a vertical step list of province, city or district names. Each row has a connector above
 * and below a dot. The first row hides its top connector and the last hides its bottom one, so the
 * line runs only between entries.
 */
package com.zendemex.ws.adapter

import android.content.Context
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.norvino.sopan.R
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.ws.bean.ProvinceCityDistrictParse

class SelectProvinceAdapter(val mContext: Context) : BaseRecycleAdapter<ProvinceCityDistrictParse>(mContext) {


    override fun convert(holder: BaseRecycleViewHolder, bean: ProvinceCityDistrictParse, position: Int) {
        val topView = holder.getView(R.id.view1) as View
        val pointImage = holder.getView(R.id.iv_point) as AppCompatImageView
        val bottomView = holder.getView(R.id.view2) as View
        val tv_name = holder.getView(R.id.tv_name) as AppCompatTextView
        tv_name.setText(bean.name)
        // INVISIBLE rather than GONE keeps the connector's space, so dots stay aligned. With a
        // single item, position 0 matches first, leaving the top hidden and the bottom shown.
        when (position) {
            0 -> {
                topView.visibility = View.INVISIBLE
                bottomView.visibility = View.VISIBLE
            }

            // The when branch is matched against data.size - 1 at bind time. With 4 items,
            // position 3 lands here.
            data.size - 1 -> {
                topView.visibility = View.VISIBLE
                bottomView.visibility = View.INVISIBLE
            }

            else -> {
                topView.visibility = View.VISIBLE
                bottomView.visibility = View.VISIBLE
            }
        }

        // Names containing the character 请 get the ring dot and the b582ff-named color. All others
        // get the filled dot and the 333333-named color. Both branches set image and color, so
        // recycled rows never keep the old style.
        if (bean.name.contains("请")) {
            pointImage.setImageResource(R.drawable.shape_b582ff_size5_ring)
            tv_name.setTextColor(ContextCompat.getColor(mContext, R.color.color_b582ff))
        } else {
            pointImage.setImageResource(R.drawable.shape_b582ff_size5)
            tv_name.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_select_province
    }

}
