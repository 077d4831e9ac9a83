/*
 * Holds the settings of one bottom tab, which RainTabBottomLayout's TabView reads when it draws
 * the tab's normal and selected looks. The icons have type T, but TabView shows them only when
 * they are Integer drawable resource IDs. The colours are colour resource IDs passed to getColor;
 * 0, the default, leaves the text colour unchanged. Both text sizes start at 12.
 */
package com.zendemex.health.health_ui.tab.bottom;

import androidx.fragment.app.Fragment;

/**
 * One tab of the bottom bar: its name, its two icons (normal, selected), its text style and the
 * fragment it shows.
 */
public class RainTabBottomInfo<T> {

    public String name;
    public T defaultIcon;
    public T selectedIcon;
    public String tag;
    public int defaultColor;
    public int selectedColor;
    public float defaultTextSize = 12f;
    public float selectedTextSize = 12f;
    private Fragment fragment;

    public RainTabBottomInfo(String name, T defaultIcon, T selectedIcon, String tag) {
        this.name = name;
        this.defaultIcon = defaultIcon;
        this.selectedIcon = selectedIcon;
        this.tag = tag;
    }

    public void setTextStyle(int defaultColor, int selectedColor, float defaultTextSize, float selectedTextSize) {
        this.defaultColor = defaultColor;
        this.selectedColor = selectedColor;
        this.defaultTextSize = defaultTextSize;
        this.selectedTextSize = selectedTextSize;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
