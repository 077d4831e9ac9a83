package com.norvino.sopan.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A gap of space pixels below each row; below the last one only when lastMarginVisibility. */
class VerticalDecoration(private val space: Int, private val lastMarginVisibility: Boolean = true) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = position == (parent.adapter?.itemCount ?: 0) - 1
        outRect.bottom = if (last && !lastMarginVisibility) 0 else space
    }
}
