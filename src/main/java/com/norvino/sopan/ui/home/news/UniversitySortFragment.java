/*
 * Shows course categories as pager tabs with a scrolling indicator and a search box. onCreateOnce
 * builds the page adapter and the tab adapter; onInitView needs them, because it sets sortAdapter
 * on the pager. onSetListener wires the back button, tab clicks and page events, then fetches the
 * category list. The same category list fills both the pages and the tab titles, in the same
 * order, so tab i selects page i. Tapping the search box logs an analytics event and opens
 * FindSearchActivity with a shared-element transition.
 */
package com.norvino.sopan.ui.home.news;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;
import androidx.viewpager.widget.ViewPager;

import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.view.UIToast;
import com.norvino.sopan.adapter.UniversitySortAdapter;
import com.norvino.sopan.bean.UniversityCategoryBean;
import com.norvino.sopan.ui.search.FindSearchActivity;
import com.zendemex.base.widgets.TopNavigationWidgets;
import com.zendemex.health.health_ui.R;

import app.home.adapter.ClassIndicatorAdapter;
import app.common.base.task.UniversityCategoryTask;
import app.util.AnalyticsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class UniversitySortFragment extends IndexTabFragment {

    public static UniversitySortFragment newInstance() {
        return new UniversitySortFragment();
    }

    public TopNavigationWidgets toolbar;
    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    public TextSwitcher searchSwitcher;
    public LinearLayout searchLayout;
    public UniversitySortAdapter sortAdapter;
    public ClassIndicatorAdapter tabAdapter;

    @Override
    public int onCreateView() {
        return com.norvino.sopan.R.layout.fragment_sort_university;
    }

    @Override
    public void bindViews(@NonNull View contentView) {
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onFindView(@NonNull View contentView) {
        toolbar = contentView.findViewById(R.id.toolbar);
        magicIndicator = contentView.findViewById(R.id.magic_indicator);
        viewPager = contentView.findViewById(R.id.pager);
        searchSwitcher = contentView.findViewById(R.id.search_switcher);
        searchLayout = contentView.findViewById(R.id.layout_search);
    }

    @Override
    public void onCreateOnce() {
        // The child fragment manager makes the category pages belong to this fragment and not to
        // its host activity.
        sortAdapter = new UniversitySortAdapter(getChildFragmentManager());
        tabAdapter = new ClassIndicatorAdapter();
        CommonNavigator navigator = new CommonNavigator(context);
        navigator.setAdapter(tabAdapter);
        // The navigator draws tabs from tabAdapter, so tabs appear only once populateCategories
        // fills it.
        magicIndicator.setNavigator(navigator);
        tabAdapter.leftPadding = 36;
        tabAdapter.rightPadding = 8;
    }

    @Override
    public void onInitView(@NonNull View contentView) {
        viewPager.setAdapter(sortAdapter);
        // Binds the indicator to the pager, so swipes move the tab highlight.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        searchSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                return createSwitcherTextView();
            }
        });
        // Initial hint text; the same string is passed as hotKey when the search screen opens.
        searchSwitcher.setText("搜索");
        searchSwitcher.setInAnimation(AnimationUtils.loadAnimation(activity, com.norvino.sopan.R.anim.text_switcher_in));
        searchSwitcher.setOutAnimation(AnimationUtils.loadAnimation(activity, com.norvino.sopan.R.anim.text_switcher_out));
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportSearchClick();
                Intent intent = new Intent(activity, FindSearchActivity.class);
                intent.putExtra("hotKey", "搜索");
                intent.putExtra("type", FindSearchActivity.TAB_COURSE);
                // Pairs the tapped search box with the name shareElement for the shared-element
                // transition.
                ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        activity, view, "shareElement");
                startActivity(intent, optionsCompat.toBundle());
            }
        });
    }

    private View createSwitcherTextView() {
        TextView textView = new TextView(activity);
        textView.setTextColor(0x80334054);
        textView.setTextSize(13);
        textView.setMaxLines(1);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        return textView;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onSetListener(@NonNull View contentView) {
        // The back button closes the whole host activity, not just this fragment.
        toolbar.findViewById(com.norvino.sopan.R.id.btn_back).setOnClickListener(v -> getActivity().finish());
        // A tab click selects the page at the same index.
        tabAdapter.setOnItemClickListener(position -> viewPager.setCurrentItem(position));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Reports the first page once the pager has settled on it.
            public boolean pendingInitialSelect = true;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The first scroll callback with zero offset means the pager rests on page 0, so
                // onPageSelected(0) is called once; the flag stops any repeat.
                if (pendingInitialSelect && positionOffset == 0 && positionOffsetPixels == 0) {
                    onPageSelected(0);
                    pendingInitialSelect = false;
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        UniversityCategoryTask request = new UniversityCategoryTask();
        disposables.add(HttpTool.start(request, new Response<List<UniversityCategoryBean>>() {
            @Override
            public void onSuccess(List<UniversityCategoryBean> data) {
                // A null list is treated as a failure with the local code -1000, so the user sees
                // a toast.
                if (data == null) {
                    onFailure(-1000, "分类列表为空");
                } else if (sortAdapter.getCount() == 0) {
                    populateCategories(data);
                }
            }

            @Override
            public void onFailure(int reason, String message) {
                UIToast.show(activity, message);
            }
        }));
    }

    @Override
    public void initRequest() {
        // Refreshes only the page currently shown in the pager.
        sortAdapter.refreshPage(viewPager.getCurrentItem());
    }

    private void populateCategories(List<UniversityCategoryBean> categoryBeans) {
        // An empty list leaves both adapters untouched, so the pager stays empty and a later
        // response can still fill it.
        if (categoryBeans == null || categoryBeans.size() == 0) {
            return;
        }
        sortAdapter.setCategories(categoryBeans);
        sortAdapter.notifyDataSetChanged();
        List<String> indicators = new ArrayList<>();
        for (UniversityCategoryBean categoryBean : categoryBeans) {
            indicators.add(categoryBean.getName());
        }
        // Clearing first keeps tab titles from being appended twice.
        tabAdapter.clearData();
        tabAdapter.addData(indicators);
        tabAdapter.notifyDataSetChanged();
    }

    private void reportSearchClick() {
        Map<String, Object> params = new HashMap<>();
        params.put("current_page", "头条列表页");
        // Sends a SearchClick event tagged with the page the search was opened from.
        AnalyticsHelper.INSTANCE.reportEventMap("SearchClick", params);
    }

    @Override
    public void onRequestData(boolean isFirst) {
    }
}
