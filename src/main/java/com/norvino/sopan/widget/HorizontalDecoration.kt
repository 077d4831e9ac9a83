package com.norvino.sopan.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A gap of space pixels right of each item; right of the last one only when lastMarginVisibility. */
class HorizontalDecoration(private val space: Int, private val lastMarginVisibility: Boolean = true) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = position == (parent.adapter?.itemCount ?: 0) - 1
        outRect.right = if (last && !lastMarginVisibility) 0 else space
    }
}
