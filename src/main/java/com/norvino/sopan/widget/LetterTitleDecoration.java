/*
 * titleAt decides for each adapter position whether a section starts there. getItemOffsets
 * reserves style.height above those rows, and onDraw paints the bar and label into that reserved
 * strip for each visible child. Titles appear only when the adapter is a HobbyMemberAdapter.
 */
package com.norvino.sopan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvino.sopan.adapter.HobbyMemberAdapter;

import app.common.StringUtils;

/**
 * Section titles in a member list: above each row whose role label differs from the row before
 * (创建者, 老师, 成员), a title bar with that label.
 */
public class LetterTitleDecoration extends RecyclerView.ItemDecoration {

    /** Sizes and colours of the title bar. */
    public static class Style {
        public int height;
        public int padding;
        public float textSize;
        public int textColor = 0xFF999999;
        public int backgroundColor = 0xFFF5F5F5;

        public Style(Context context) {
            float density = context.getResources().getDisplayMetrics().density;
            // Converts 28dp, 14dp and 12sp to pixels. At density 3, the bar is 84px high, the text
            // is inset 42px and the text size is 36px.
            height = (int) (28 * density);
            padding = (int) (14 * density);
            textSize = 12 * context.getResources().getDisplayMetrics().scaledDensity;
        }
    }

    private final Style style;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();

    public LetterTitleDecoration(Style style) {
        this.style = style;
        textPaint.setTextSize(style.textSize);
        textPaint.setColor(style.textColor);
        backgroundPaint.setColor(style.backgroundColor);
    }

    private String titleAt(RecyclerView parent, int position) {
        // Other adapters and positions of -1 get no title.
        if (!(parent.getAdapter() instanceof HobbyMemberAdapter) || position < 0) {
            return null;
        }
        HobbyMemberAdapter adapter = (HobbyMemberAdapter) parent.getAdapter();
        // Positions at or beyond the adapter's size() get no title.
        if (position >= adapter.size()) {
            return null;
        }
        String title = adapter.getRoleLabel(position);
        // The first row shows its own label. Later rows show a label only when it differs from the
        // previous row. Labels 创建者, 老师, 老师, 成员 give titles at positions 0, 1 and 3.
        return position > 0 && StringUtils.isEqual(title, adapter.getRoleLabel(position - 1)) ? null : title;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (titleAt(parent, parent.getChildAdapterPosition(view)) != null) {
            // This must use the same titleAt test as onDraw, or bars would be drawn over rows that
            // had no space reserved.
            outRect.top = style.height;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            String title = titleAt(parent, parent.getChildAdapterPosition(child));
            if (title == null) {
                continue;
            }
            int bottom = child.getTop();
            // The bar fills the reserved strip directly above the child, between the parent's left
            // and right padding.
            c.drawRect(parent.getPaddingLeft(), bottom - style.height, parent.getWidth() - parent.getPaddingRight(), bottom, backgroundPaint);
            // The baseline sits half the leftover height above the child. With height 84 and
            // textSize 36, that is 24px above the child's top.
            c.drawText(title, parent.getPaddingLeft() + style.padding, bottom - (style.height - style.textSize) / 2, textPaint);
        }
    }
}
