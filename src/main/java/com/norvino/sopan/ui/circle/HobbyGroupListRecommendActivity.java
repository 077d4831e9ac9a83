/*
 * Hosts two tabs of HobbyGroupListFragment2 in a ViewPager with a MagicIndicator tab strip.
 * onInitView binds the navigator to the indicator and the indicator to the pager, gives the pager
 * a FragmentPagerAdapter that reads the fragments list, then calls loadFragments, which fills that
 * list and notifies the pager. The first tab's fragment gets "type" 1 and the second gets 0, in
 * the same order as the titles.
 */
package com.norvino.sopan.ui.circle;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norvino.sopan.R;
import com.norvino.sopan.base.IActivity;
import com.zendemex.base.BaseFragment;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import app.home.adapter.ClassIndicatorAdapter;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * Every click sent to this listener closes the activity.
 */
public class HobbyGroupListRecommendActivity extends IActivity implements View.OnClickListener {

    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    public ClassIndicatorAdapter tabAdapter;

    /**
     * Read directly by the pager adapter for its count and pages; it stays empty until
     * loadFragments' callback adds the two fragments.
     */
    public List<BaseFragment> fragments = new ArrayList<>();

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onFindView() {

        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.view_pager);
    }

    @Override
    public void onInitView() {
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdapter(tabAdapter = new ClassIndicatorAdapter());
        // The side paddings are set before the adapter's data is filled and notified below, so
        // the first layout already uses them.
        tabAdapter.leftPadding = tabAdapter.rightPadding = 8;
        navigator.setAdjustMode(false);
        magicIndicator.setNavigator(navigator);
        tabAdapter.clearData();
        // Title order must match fragment order: index 0 receives type 1 and index 1 receives type
        // 0.
        tabAdapter.setTitles(Arrays.asList("推荐", "全部"));
        tabAdapter.notifyDataSetChanged();
        ViewPagerHelper.bind(magicIndicator, viewPager);

        tabAdapter.setOnItemClickListener(position -> viewPager.setCurrentItem(position));

        // A limit of 2 keeps both pages alive when switching tabs.
        viewPager.setOffscreenPageLimit(2);
        // Under this behavior the pager reports page visibility through setUserVisibleHint.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });
        loadFragments();
    }

    @Override
    public void onSetListener() {
        tabAdapter.setOnItemClickListener(position -> viewPager.setCurrentItem(position));

    }

    @Override
    public void onSetupData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_hobby_recommend;
    }

    @Override
    public void onRequestData() {

    }

    /**
     * 创建子Fragment
     */
    private void loadFragments() {
        // The emitted 0 is not used; the fragments are built in a callback delivered through the
        // main-thread scheduler, so the pager may first lay out with a count of 0, and the notify
        // after both are added makes the pages appear. The adapter set in onInitView makes
        // requireNonNull pass.
        disposables.add(Observable.just(0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(category -> {
                    for (int i = 0; i < 2; i++) {
                        HobbyGroupListFragment2 fragment = new HobbyGroupListFragment2();
                        Bundle bundle = new Bundle();
                        if (i == 0) {
                            bundle.putInt("type", 1);
                        } else {
                            bundle.putInt("type", 0);
                        }
                        fragment.setArguments(bundle);
                        fragments.add(fragment);
                    }
                    Objects.requireNonNull(viewPager.getAdapter()).notifyDataSetChanged();
                }));
    }
}
