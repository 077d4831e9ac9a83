/*
 * Binds a group header card. The card's title goes into the text view, and its button data is
 * passed with the container to createButtonAndAdd.
 */
package com.norvino.sopan.ui.common.holder

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView

import com.zendemex.base.bean.CommonCardBean

import com.norvino.sopan.R

class GroupTitleViewHolder(itemView: View, context: Context) :
    IRecycleViewHolder(itemView, context) {

    private val titleView = itemView.findViewById<AppCompatTextView>(R.id.tv_title)!!
    private val containerView = itemView.findViewById<LinearLayout>(com.zendemex.base.R.id.ll_container)!!

    override fun bindData(cardBean: CommonCardBean<Any>, pos: Int) {
        val title = cardBean.title
        // A title that is empty, absent or the text "null" clears the previous text.
        if (!title.isNullOrEmpty() && title != "null") {
            titleView.setText(title)
        } else {
            titleView.setText("")
        }

        // This runs on every bind, whatever the title, so the container is refreshed even when the
        // title is cleared.
        createButtonAndAdd(cardBean.button, containerView)
    }
}
