/*
 * Feeds a pager one InformationListFragment per category, each made for that category's id in
 * setCategories. The page count and titles read the category list, and the fragments come from a
 * parallel list kept at the same indexes.
 */
package com.norvino.sopan.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.norvino.sopan.bean.UniversityCategoryBean;
import com.norvino.sopan.ui.home.news.InformationListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One news list page per category.
 */
public class UniversitySortAdapter extends FragmentStatePagerAdapter {

    private final List<UniversityCategoryBean> categories = new ArrayList<>();
    private final List<InformationListFragment> pages = new ArrayList<>();

    public UniversitySortAdapter(FragmentManager fm) {
        // Only the page on screen is resumed; the pages beside it stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setCategories(List<UniversityCategoryBean> list) {
        categories.clear();
        // Both lists are emptied and refilled in one loop, so pages.get(i) always belongs to
        // categories.get(i).
        pages.clear();
        for (UniversityCategoryBean bean : list) {
            categories.add(bean);
            pages.add(InformationListFragment.newInstance(bean.getId()));
        }
    }

    /** Loads the page at position again from its first page. */
    public void refreshPage(int position) {
        // A position past the end is ignored, e.g. 5 with three categories.
        if (position < pages.size()) {
            pages.get(position).refresh(true);
        }
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getName();
    }
}
