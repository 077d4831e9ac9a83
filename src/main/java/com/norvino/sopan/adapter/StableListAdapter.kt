package com.norvino.sopan.adapter

import android.content.Context
import app.util.SchemeRouter
import com.norvino.sopan.R
import com.norvino.sopan.bean.NavBean
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder

/**
 * One page of navigation entries: icon and title; a tap opens the entry's scheme. The home
 * screen builds it with from = 1; type names the page it sits on.
 */
class StableListAdapter(mContext: Context, from: Int, type: String) : BaseRecycleAdapter<NavBean>(mContext) {

    constructor(mContext: Context, type: String) : this(mContext, 0, type)

    override fun getLayoutId(): Int {
        return R.layout.item_stable_list
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: NavBean, position: Int) {
        holder.setImageUrl(R.id.iv_img, bean.icon)
        holder.setText(R.id.tv_title, bean.title)
        holder.getRootView().setOnClickListener {
            if (!bean.scheme.isNullOrEmpty()) SchemeRouter.getInstance().openScheme(mContext, bean.scheme)
        }
    }
}
