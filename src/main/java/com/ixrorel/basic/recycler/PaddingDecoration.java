/*
 * Adds extra space only at the two ends of a list and leaves the gaps between items to other
 * decorations. RecyclerView asks getItemOffsets for each child. The child at adapter position 0
 * gets start on its leading edge, and the child at the last position gets end on its trailing
 * edge.
 */
package com.ixrorel.basic.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Padding before the first item (start) and after the last one (end) of a vertical (1) or
 * horizontal (0) list.
 */
public class PaddingDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final int start;
    private final int end;

    public PaddingDecoration(int orientation, int start, int end) {
        this.orientation = orientation;
        this.start = start;
        this.end = end;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        boolean first = position == 0;
        // With a single item both first and last hold, so that item gets start and end.
        boolean last = adapter != null && position == adapter.getItemCount() - 1;
        // Only RecyclerView.VERTICAL (1) takes the vertical branch; any other value, not only 0,
        // pads left and right.
        if (orientation == RecyclerView.VERTICAL) {
            outRect.top = first ? start : 0;
            outRect.bottom = last ? end : 0;
        } else {
            outRect.left = first ? start : 0;
            outRect.right = last ? end : 0;
        }
    }
}
