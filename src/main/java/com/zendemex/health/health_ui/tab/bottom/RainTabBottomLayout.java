/*
 * Lays out a row of equal-width tabs pinned to the bottom of the frame, one TabView per
 * RainTabBottomInfo given to setTabInfos. A tap calls selectTab. selectTab first tells every
 * listener the tab's index, the old info and the new info. Any listener may call
 * setOutCareSelect(true) to stop the change; only when none does are selectedInfo and the look of
 * every TabView updated. showBottomTab and showTab make the bar visible. hideBottomTab hides it
 * only while setListScroll(true) is in effect.
 */
package com.zendemex.health.health_ui.tab.bottom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lib.ui.tab.common.TabLayoutContract;

/**
 * The bottom tab bar: one {@link TabView} per tab info. A tap or selectTab tells the listeners;
 * when a listener calls setOutCareSelect(true) the bar keeps its previous tab selected.
 */
public class RainTabBottomLayout extends FrameLayout {

    private final LinearLayout tabContainer;
    private final List<RainTabBottomInfo<?>> infoList = new ArrayList<>();
    private final List<TabLayoutContract.TabSelectListener<RainTabBottomInfo<?>>> listeners = new ArrayList<>();
    private RainTabBottomInfo<?> selectedInfo;
    /**
     * Height in dp. Only setTabInfos reads it, so a change takes effect on the next call to
     * setTabInfos.
     */
    private int bottomTabHeight = 50;
    /**
     * Reset to false at the start of each selectTab and read right after the listeners run, so a
     * call to setOutCareSelect(true) stops only the selection in progress.
     */
    private boolean outCareSelect;
    private boolean listScroll;

    public RainTabBottomLayout(Context context) {
        this(context, null);
    }

    public RainTabBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setBottomTabHeight(int heightDp) {
        bottomTabHeight = heightDp;
    }

    public void setTabAlpha(float alpha) {
        tabContainer.setAlpha(alpha);
    }

    public void setTabBackgroundDrawable(int drawableRes) {
        tabContainer.setBackgroundResource(drawableRes);
    }

    public void setTabInfos(List<? extends RainTabBottomInfo<?>> infos) {
        infoList.clear();
        infoList.addAll(infos);
        tabContainer.removeAllViews();
        // Converts the dp height to pixels, e.g. 50dp at density 3.0 gives 150 px. Every tab gets
        // this height and an equal share of the row's width (width 0, weight 1).
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottomTabHeight, getResources().getDisplayMetrics());
        for (RainTabBottomInfo<?> info : infoList) {
            TabView tabView = new TabView(getContext(), info);
            // The lambda captures this tab's own info, so each tap selects the tab it was built
            // for.
            tabView.setOnClickListener(v -> selectTab(info));
            tabContainer.addView(tabView, new LinearLayout.LayoutParams(0, height, 1f));
        }
    }

    public void selectTab(RainTabBottomInfo<?> info) {
        outCareSelect = false;
        for (TabLayoutContract.TabSelectListener<RainTabBottomInfo<?>> listener : listeners) {
            // indexOf matches by equals and gives -1 for an info that is not in the list.
            // selectedInfo is still the previous tab here, or null before the first selection.
            listener.onTabSelectedChange(infoList.indexOf(info), selectedInfo, info);
        }
        // A listener stopped the change, so selectedInfo and every tab's look stay as they were.
        if (outCareSelect) {
            return;
        }
        selectedInfo = info;
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            TabView tabView = (TabView) tabContainer.getChildAt(i);
            // Matches by reference, so only the view built for this exact info object turns
            // selected and all others return to normal.
            tabView.setSelectedState(tabView.info == info);
        }
    }

    public void addTabSelectListener(TabLayoutContract.TabSelectListener<RainTabBottomInfo<?>> listener) {
        listeners.add(listener);
    }

    /**
     * true: the tapped tab is handled outside (e.g. a login page opens) and does not get selected.
     */
    public void setOutCareSelect(boolean outCareSelect) {
        this.outCareSelect = outCareSelect;
    }

    public RainTabBottomInfo<?> getCurrentTabInfo() {
        return selectedInfo;
    }

    /**
     * Matches by reference, as selectTab does; returns null when no tab was built for this info
     * object.
     */
    public TabView findTabView(RainTabBottomInfo<?> info) {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            TabView tabView = (TabView) tabContainer.getChildAt(i);
            if (tabView.info == info) {
                return tabView;
            }
        }
        return null;
    }

    public void showBottomTab() {
        setVisibility(VISIBLE);
    }

    /**
     * While the list's scrolling is followed, scrolling down hides the bar.
     */
    public void hideBottomTab(int dy) {
        // Any non-zero dy hides the bar, whatever its sign. The bar comes back only through
        // showBottomTab or showTab.
        if (listScroll && dy != 0) {
            setVisibility(GONE);
        }
    }

    public void setListScroll(boolean listScroll) {
        this.listScroll = listScroll;
    }

    public void showTab(int position) {
        setVisibility(VISIBLE);
    }

    /**
     * One tab: icon, name and an unread badge.
     */
    public static class TabView extends LinearLayout {

        /**
         * Package-visible so the layout can find a tab's view by comparing this reference.
         */
        final RainTabBottomInfo<?> info;
        private final ImageView iconView;
        private final TextView nameView;
        private final TextView badgeView;

        public TabView(Context context, RainTabBottomInfo<?> info) {
            super(context);
            this.info = info;
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            iconView = new ImageView(context);
            addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            nameView = new TextView(context);
            nameView.setText(info.name);
            nameView.setVisibility(info.name == null || info.name.isEmpty() ? GONE : VISIBLE);
            addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            badgeView = new TextView(context);
            badgeView.setTextColor(Color.WHITE);
            badgeView.setBackgroundColor(Color.RED);
            badgeView.setTextSize(10f);
            badgeView.setVisibility(GONE);
            addView(badgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // Each tab starts in its normal look; selectTab later marks the chosen one.
            setSelectedState(false);
        }

        void setSelectedState(boolean selected) {
            setSelected(selected);
            Object icon = selected ? info.selectedIcon : info.defaultIcon;
            // Only Integer icons are applied, as drawable resource IDs; an icon of any other type
            // leaves the image as it was.
            if (icon instanceof Integer) {
                iconView.setImageResource((Integer) icon);
            }
            int color = selected ? info.selectedColor : info.defaultColor;
            // 0 means no colour was set, so the text keeps its current colour; any other value is
            // looked up as a colour resource ID.
            if (color != 0) {
                nameView.setTextColor(getResources().getColor(color));
            }
            nameView.setTextSize(selected ? info.selectedTextSize : info.defaultTextSize);
        }

        public void setBadgeNum(int num) {
            // Caps the text, e.g. 150 shows "99+". Zero or a negative number hides the badge.
            badgeView.setText(num > 99 ? "99+" : String.valueOf(num));
            badgeView.setVisibility(num > 0 ? VISIBLE : GONE);
        }
    }
}
