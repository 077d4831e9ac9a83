/*
 * Scrolls a HorizontalScrollView so that items beside a given index come into view. scrollToItem
 * picks the direction from where the parent sits on screen, computeScrollDistance sums offsets
 * over up to three positions, and computeItemOffset derives each offset from the parent's locally
 * visible rectangle.
 */
package app.web.bridge.scroll;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.ixrorel.basic.log.Log;

/**
 * 水平滚动辅助工具
 */
public class HorizontalScrollHelper {

    /**
     * 根据 parent 在屏幕中的位置，向右或向左滚动 scrollView，使 index 附近的项可见
     *
     * @param parentOriginWidth parent 的宽度，为 0 时取 parent 当前宽度
     */
    public static void scrollToItem(Context context,
                                    ViewGroup parent,
                                    int parentOriginWidth,
                                    HorizontalScrollView scrollView,
                                    int count,
                                    final int index) {
        if (parent == null) return;
        int[] locations = new int[2];
        parent.getLocationInWindow(locations);
        int width = parentOriginWidth == 0 ? parent.getWidth() : parentOriginWidth;
        int scroll = 0;
        // A parent centre right of the screen centre scrolls forward with offset 2, otherwise
        // backward with -2; for example a parent at x 700 with width 200 on a 1080-pixel screen
        // gives 800 > 540, so forward.
        if (locations[0] + width / 2 > getScreenWidth(context) / 2) {
            scroll = computeScrollDistance(index, 2, count, parent, width);
        } else {
            scroll = computeScrollDistance(index, -2, count, parent, width);
        }
        Log.d("mylog", "origin width is " + width + " -- count is " + count +
                " ---- index --- is " + index + "  scroll is " + scroll + "  screenWidth is " + getScreenWidth(context));
        // The distance is added to the current scrollX; vertical scroll is set to 0.
        scrollView.scrollTo(scrollView.getScrollX() + scroll, 0);
    }

    /**
     * Walks from position+offset back to position, skipping indexes outside 0..count-1; with
     * position 5, offset 2, count 7 it visits 7 (skipped), 6 and 5. computeItemOffset reads only
     * the parent, so each visited index adds the same amount, negated when offset is negative.
     */
    public static int computeScrollDistance(int position, int offset, int count, ViewGroup parent, int parentOriginWidth) {
        int totalScroll = 0;
        for (int i = 0; i <= Math.abs(offset); i++) {
            int tempPos;
            if (offset < 0) {
                tempPos = offset + i + position;
            } else {
                tempPos = offset - i + position;
            }
            if (tempPos < 0 || tempPos >= count) continue;
            if (offset < 0) {
                totalScroll -= computeItemOffset(tempPos, false, parent, parentOriginWidth);
            } else {
                totalScroll += computeItemOffset(tempPos, true, parent, parentOriginWidth);
            }
        }
        return totalScroll;
    }

    /**
     * Forward returns the width when the visible right edge exceeds it, else the hidden part, so
     * width 300 with right 200 gives 100. Backward returns the width, the positive left edge, or
     * 0.
     */
    public static int computeItemOffset(int position, boolean forward, ViewGroup parent, int parentOriginWidth) {
        Rect rect = new Rect();
        if (parent == null) return 0;
        parent.getLocalVisibleRect(rect);
        if (forward) {
            if (rect.right > parentOriginWidth) {
                return parentOriginWidth;
            } else {
                return parentOriginWidth - rect.right;
            }
        } else {
            if (rect.left <= -parentOriginWidth) {
                return parentOriginWidth;
            } else if (rect.left > 0) {
                return rect.left;
            } else {
                return 0;
            }

        }
    }


    /**
     * 获取当前屏幕的宽度px
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

}
