package com.zendemex.ws.adapter

import android.content.Context
import android.view.View
import com.norvino.sopan.R
import com.zendemex.base.base.BaseRecycleViewHolder

/** The last row of a finished list. */
class FooterViewHolder(mContext: Context, view: View) : BaseRecycleViewHolder(view, mContext) {
    fun bindFooter() {
        setText(R.id.tv_footer, "没有更多了")
    }
}
