/*
 * Binds text-only rows: each row's view is itself a text view showing the item's title, and a tap
 * opens the item's scheme through SchemeRouter.
 */
package com.norvino.sopan.ui.common.adapter

import android.content.Context

import androidx.appcompat.widget.AppCompatTextView

import com.norvino.sopan.R
import com.norvino.sopan.bean.CommonCardItemBean
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder

import app.util.SchemeRouter

class CommonGoldAdapter(val context: Context) : BaseRecycleAdapter<CommonCardItemBean>(context) {
    override fun getLayoutId() = R.layout.item_music_gold_item
    override fun convert(holder: BaseRecycleViewHolder, mData: CommonCardItemBean, position: Int) {
        val view = holder.itemView as AppCompatTextView
        // A missing title or the literal string "null" clears the text instead of leaving an
        // earlier value.
        if (!mData.title.isNullOrEmpty() && mData.title != "null") {
                view.text = mData.title
        } else {
                view.text = ""
        }
        // The listener is set on every row but does nothing when the scheme is empty or "null".
        view.setOnClickListener {
            if (!mData.scheme.isNullOrEmpty() && mData.scheme != "null") {
                SchemeRouter.getInstance().openScheme(context, mData.scheme)
            }
        }
    }
}
