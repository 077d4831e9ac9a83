/*
 * Shows case entries in a list that may end with a footer row. getItemViewType tags each position,
 * getLayoutId maps that tag to a layout, and the base adapter then calls either convertNormal or
 * convertFooter. convertNormal fills the avatar, name, sex/age label and order count, and makes
 * the row open the case detail screen.
 */
package com.zendemex.ws.adapter

import android.content.Context

import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.base.BaseViewTypeRecycleAdapter
import com.zendemex.health.health_ui.R
import com.zendemex.ws.bean.CaseEntity
import com.zendemex.ws.ui.me.CaseDetailListActivity

import app.common.StringUtils

class MyCaseAdapter(context: Context) : BaseViewTypeRecycleAdapter<CaseEntity>(context) {
    /**
     * The footer is only ever the last position, and only when hasFooter() is true; getLayoutId
     * depends on these same two type values.
     */
    override fun getItemViewType(position: Int): Int {
        // 0 为底部 footer，17 为普通条目
        return if (this.hasFooter() && position == itemCount - 1) 0 else 17
    }

    override fun convertNormal(holder: BaseRecycleViewHolder, bean: CaseEntity, position: Int) {
        holder.setImageUrl(R.id.iv_img, bean.avatar?.s)
        holder.setText(R.id.txt_name, (bean.displayName ?: "").toString())
        val sex: String
        sex = if (bean.sex == 1) {
            "男"
        } else if (bean.sex == 2) {
            "女"
        } else {
            ""
        }
        val age: String = if (bean.age == 0) {
            ""
        } else {
            bean.age.toString() + "岁"
        }
        if (StringUtils.isEqual("岁", age)) {
            holder.setText(com.norvino.sopan.R.id.txt_sex_age, "")
        } else if (StringUtils.isNotEmpty(sex) && bean.age != 0) {
            holder.setText(com.norvino.sopan.R.id.txt_sex_age, sex + "/" + bean.age + "岁")
        } else {
            holder.setText(com.norvino.sopan.R.id.txt_sex_age, sex + age)
        }
        holder.setText(R.id.txt_con_order, "咨询订单：${bean.orderCount}")
        // The tap does nothing when displayName is null; otherwise it passes the name and the
        // userId, turned into a string, to the detail screen.
        holder.getConvertView()?.setOnClickListener {
            bean?.let { case ->
                case.displayName?.let { name ->
                    CaseDetailListActivity.start(mContext,name,case.userId.toString())
                }
            }
        }
    }

    /**
     * Any type other than 0 gets the case row layout.
     */
    override fun getLayoutId(viewType: Int): Int {
        return if (viewType == 0) {
            com.norvino.sopan.R.layout.item_footer
        } else {
            com.norvino.sopan.R.layout.item_case_layout
        }
    }

    override fun convertFooter(holder: BaseRecycleViewHolder?, position: Int) {
    }
}
