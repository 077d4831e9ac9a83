package com.norvino.sopan.ui.common.holder

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView

import com.zendemex.base.bean.CommonCardBean

import net.lucode.hackware.magicindicator.R

class GroupTitleViewHolder(itemView: View, context: Context) :
    IRecycleViewHolder(itemView, context) {

    private val titleView = itemView.findViewById<AppCompatTextView>(R.id.tv_title)!!
    private val containerView = itemView.findViewById<LinearLayout>(com.zendemex.base.R.id.ll_container)!!

    override fun bindData(cardBean: CommonCardBean<Any>, pos: Int) {
        cardBean.title?.also {
            // A title that is empty or the text "null" leaves the previous text in place.
            if (!it.isNullOrEmpty() && it != "null") {
                titleView.setText(it)
            }
        }

        // Buttons are added whether or not a title was set.
        createButtonAndAdd(cardBean.button, containerView)
    }
}
