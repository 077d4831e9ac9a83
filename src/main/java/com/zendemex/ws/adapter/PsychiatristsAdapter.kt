/*
 * Renders each TogetherPsychiatristsParser as a three-text row in the item_dr_edu layout.
 */
package com.zendemex.ws.adapter

import android.content.Context

import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.ws.bean.TogetherPsychiatristsParser

import com.norvino.sopan.R

/** 合作医生adapter */
class PsychiatristsAdapter(val mContext: Context, val mType: String) :
    BaseRecycleAdapter<TogetherPsychiatristsParser>(mContext) {

    companion object {
        const val ADD_COOPERATION_TITLE = "添加合作大夫"
    }

    /**
     * Only text is written, so each bind fully overwrites a recycled row. The name goes to the
     * title view, the company to the duration view and the mobile to the content view.
     */
    override fun convert(holder: BaseRecycleViewHolder, bean: TogetherPsychiatristsParser, position: Int) {
        holder.setText(R.id.tv_title, bean.name)
        holder.setText(R.id.tv_duration, bean.company)
        holder.setText(R.id.tv_content, bean.mobile)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_dr_edu
    }

}
