/*
 * Splits columnSpacing between neighbouring items so every column loses the same width, and adds
 * rowSpacing above every row but the first.
 */
package com.norvino.sopan.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Gaps inside a grid of spanCount columns: rowSpacing pixels between rows, columnSpacing between columns. */
class GridSpacesDecoration(private val spanCount: Int, private val rowSpacing: Int, private val columnSpacing: Int) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A view with no adapter position (-1) gets no offsets.
        if (position < 0) return
        val column = position % spanCount
        // For example, spanCount 3 and columnSpacing 30 give left/right of 0/20, 10/10 and 20/0.
        // Every item then loses 20px and each gap is 30px.
        outRect.left = column * columnSpacing / spanCount
        outRect.right = columnSpacing - (column + 1) * columnSpacing / spanCount
        if (position >= spanCount) {
            outRect.top = rowSpacing
        }
    }
}
