/*
 * Serves two pages to a ViewPager2, an index page and an essence page for one hobby, both built
 * together by updateFragments. Until updateFragments runs the adapter reports zero pages, and
 * updateHobby and refreshFragment act on the instances it stored.
 */
package com.norvino.sopan.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.norvino.sopan.bean.HobbyBean;
import com.norvino.sopan.ui.circle.HobbyDetailBaseFragment;
import com.norvino.sopan.ui.circle.HobbyDetailEssenceFragment;
import com.norvino.sopan.ui.circle.HobbyDetailIndexFragment;

/**
 * 兴趣爱好适配器
 */
public class HobbyDetailFragmentAdapter extends FragmentStateAdapter {

    public HobbyDetailBaseFragment[] fragments;

    public HobbyDetailFragmentAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    public void updateFragments(HobbyBean hobbyBean, boolean groupAdmin) {
        // Replaces both pages with new instances and notifies, so the pager rebuilds from the
        // fresh array.
        fragments = new HobbyDetailBaseFragment[2];
        fragments[0] = HobbyDetailIndexFragment.newInstance(hobbyBean, groupAdmin);
        fragments[1] = HobbyDetailEssenceFragment.newInstance(hobbyBean, groupAdmin);
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Hands out the stored instance rather than creating a new one.
        return fragments[position];
    }

    @Override
    public int getItemCount() {
        return fragments != null ? fragments.length : 0;
    }

    public void refreshFragment(int indexOfCurrentItem) {
        // Needs updateFragments to have run first and an index of 0 or 1.
        fragments[indexOfCurrentItem].reload();
    }

    public void updateHobby(HobbyBean hobbyBean) {
        // Does nothing before updateFragments; otherwise passes the hobby to both pages.
        if (fragments == null) {
            return;
        }
        for (HobbyDetailBaseFragment fragment : fragments) {
            fragment.setHobby(hobbyBean);
        }
    }
}
