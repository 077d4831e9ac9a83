// Stand-in for pager2banner (com.to.aboomy): a ViewPager2 of the adapter's pages with an optional
// indicator (laid out by its RelativeLayout params); with auto play on, it turns to the next page every auto-turning time while attached.
package com.to.aboomy.pager2banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Ignores setPagerScrollDuration, which in the library sets how long a page turn takes. Pages are
 * not looped: auto play wraps from the last page back to page 0 with setCurrentItem, so the pager
 * scrolls back across every page. The library instead adds extra pages to the adapter so that it
 * can keep turning forward without end.
 */
public class Banner extends RelativeLayout {

    private final ViewPager2 viewPager;
    private Indicator indicator;
    private boolean autoPlay;
    private long turningTime = 3000;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            RecyclerView.Adapter<?> adapter = viewPager.getAdapter();
            if (autoPlay && adapter != null && adapter.getItemCount() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getItemCount());
                postDelayed(this, turningTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager2(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (indicator != null) {
                    indicator.onPageSelected(position);
                }
            }
        });
    }

    public Banner setIndicator(Indicator indicator) {
        if (this.indicator != null) {
            removeView(this.indicator.getView());
        }
        this.indicator = indicator;
        addView(indicator.getView());
        updateIndicator();
        return this;
    }

    public Banner setOrientation(int orientation) {
        viewPager.setOrientation(orientation);
        return this;
    }

    public Banner setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        restart();
        return this;
    }

    public Banner setAutoTurningTime(long turningTime) {
        this.turningTime = turningTime;
        return this;
    }

    public Banner setPagerScrollDuration(long duration) {
        return this;
    }

    /** Shows a strip of the neighbouring pages: tlWidth px at each side, itemMargin px between pages. */
    public Banner setPageMargin(int tlWidth, int itemMargin) {
        RecyclerView pages = (RecyclerView) viewPager.getChildAt(0);
        pages.setPadding(tlWidth + itemMargin, 0, tlWidth + itemMargin, 0);
        pages.setClipToPadding(false);
        return this;
    }

    public Banner setPageTransformer(ViewPager2.PageTransformer transformer) {
        viewPager.setPageTransformer(transformer);
        return this;
    }

    public Banner setAdapter(RecyclerView.Adapter<?> adapter) {
        viewPager.setAdapter(new Pages(adapter));
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateIndicator();
            }
        });
        updateIndicator();
        restart();
        return this;
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return viewPager.getAdapter() == null ? null : ((Pages) viewPager.getAdapter()).pages;
    }

    public Banner setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        return this;
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    private void updateIndicator() {
        if (indicator != null && viewPager.getAdapter() != null) {
            indicator.onChanged(viewPager.getAdapter().getItemCount(), viewPager.getCurrentItem());
        }
    }

    private void restart() {
        removeCallbacks(turn);
        if (autoPlay && isAttachedToWindow()) {
            postDelayed(turn, turningTime);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    /** The banner's pages, each filling the pager as ViewPager2 requires. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static class Pages extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final RecyclerView.Adapter pages;

        Pages(RecyclerView.Adapter<?> pages) {
            this.pages = pages;
            pages.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = pages.onCreateViewHolder(parent, viewType);
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            pages.onBindViewHolder(holder, position);
        }

        @Override
        public int getItemViewType(int position) {
            return pages.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return pages.getItemCount();
        }
    }
}
