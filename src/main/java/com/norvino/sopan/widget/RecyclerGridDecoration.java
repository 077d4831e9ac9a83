/*
 * Splits a fixed horizontal gap across the columns of a grid so each cell gives up about the same
 * width, adds the vertical gap above each row after the first, and paints the band above each
 * child in the given colour. Both gaps are converted from dp to whole pixels once, in the
 * constructor.
 */
package com.norvino.sopan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps between the cells of a grid: horizontal dp between columns, vertical dp between rows,
 * painted in the given colour.
 */
public class RecyclerGridDecoration extends RecyclerView.ItemDecoration {
    private final int horizontal;
    private final int vertical;
    private final Paint paint = new Paint();

    public RecyclerGridDecoration(Context context, float horizontalDp, float verticalDp, @ColorRes int color) {
        float density = context.getResources().getDisplayMetrics().density;
        horizontal = (int) (horizontalDp * density);
        vertical = (int) (verticalDp * density);
        paint.setColor(ContextCompat.getColor(context, color));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Any layout manager other than GridLayoutManager counts as one column, where left and
        // right both come out 0 and only the vertical gap applies.
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // Example with horizontal 30 px and 3 columns: column 0 gets left 0, right 20; column 1
        // left 10, right 10; column 2 left 20, right 0, so each cell gives up 20 px and neighbours
        // end up 30 px apart.
        outRect.left = column * horizontal / spanCount;
        outRect.right = horizontal - (column + 1) * horizontal / spanCount;
        // Positions below spanCount make up the first row and get no top gap.
        if (position >= spanCount) {
            outRect.top = vertical;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Paints the strip reserved above each child, widened by the horizontal gap on both
            // sides so the corners of the column gaps in that band are coloured too; the gaps
            // beside the child below that band are not painted.
            c.drawRect(child.getLeft() - horizontal, child.getTop() - vertical, child.getRight() + horizontal, child.getTop(), paint);
        }
    }
}
