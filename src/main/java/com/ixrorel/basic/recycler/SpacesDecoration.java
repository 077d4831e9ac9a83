/*
 * Puts space pixels before every item except the first, so n items get n-1 gaps and the list's
 * ends get none. RecyclerView calls getItemOffsets once per child when it lays them out.
 */
package com.ixrorel.basic.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** A gap of space pixels between neighbouring items of a vertical (1) or horizontal (0) list. */
public class SpacesDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final int space;

    public SpacesDecoration(int orientation, int space) {
        this.orientation = orientation;
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Position 0 gets no offset, and neither does -1, which a child no longer in the adapter
        // reports.
        if (parent.getChildAdapterPosition(view) > 0) {
            if (orientation == RecyclerView.VERTICAL) {
                outRect.top = space;
            } else {
                outRect.left = space;
            }
        }
    }
}
