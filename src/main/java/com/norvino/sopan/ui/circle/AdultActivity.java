/*
 * Shows one author's detail page: a header widget inside a pull-to-refresh app bar, and a tab
 * indicator bound to a ViewPager of AdultDetailFragment pages. Setup needs a non-empty userId
 * extra. Loading runs as a chain: onUserIdLoaded starts loadArticles, its onWillComplete starts
 * loadNews, and that one's onWillComplete starts loadAlbums. Each request adds a numbered title to
 * titleMap when its first page has items, and when loadAlbums succeeds it rebuilds the fragments
 * and tabs from the map. On leaving, doSelfOperate can return the list position and the follow
 * state to the caller.
 */
package com.norvino.sopan.ui.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.SimpleResponse;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.log.Log;
import com.google.android.material.appbar.PullLayout;
import com.google.gson.reflect.TypeToken;
import com.norvino.sopan.R;
import com.norvino.sopan.base.IActivity;
import com.norvino.sopan.bean.AdultBean;
import com.norvino.sopan.bean.CmsAlbumBean;
import com.norvino.sopan.bean.FollowEventBean;
import com.norvino.sopan.bean.GroupNewsBean;
import com.norvino.sopan.bean.UniversityFeedBean;
import com.norvino.sopan.widget.AdultHeadWidget;
import com.zendemex.base.BaseFragment;
import com.zendemex.base.view.AutoClearAnimationFrameLayout;
import com.zendemex.base.view.ImageButton;
import com.zendemex.base.widgets.EmptyContentWidget;
import com.zendemex.base.widgets.LoadingWidget;
import com.zendemex.base.widgets.TopNavigationWidgets;

import app.home.adapter.ClassIndicatorAdapter;
import app.task.GroupNewsTask;
import app.task.UniversityFeedTask;
import app.common.StringUtils;
import app.common.Logger;
import com.zendemex.base.task.CmsAlbumTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 大专作者详情页
 */

public class AdultActivity extends IActivity {

    /**
     * Overlay that holds either the loading widget or the empty widget; showLoading and showEmpty
     * swap its child, and hideLoading hides it.
     */
    public AutoClearAnimationFrameLayout messageLayout;
    public ImageButton actionButton;

    public PullLayout pullLayout;
    public TopNavigationWidgets toolbar;
    public AdultHeadWidget headWidget;
    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    public ClassIndicatorAdapter navigatorAdapter;
    /**
     * Author data used by onFollowUser; follow events are ignored while this is null.
     */
    public AdultBean adult;

    /**
     * fragments and titles are parallel lists, because addFragment appends to both, so pager page
     * i matches tab title i.
     */
    public List<BaseFragment> fragments = new ArrayList<>();
    public List<String> titles = new ArrayList<>();

    /**
     * Set after the header height has been passed to pullLayout once; later layout passes,
     * including those after a refresh, then leave the normal head height alone.
     */
    public boolean headLaidOut;

    public String userId;
    public int indexPage = 0;

    /**
     * Kept as the raw extra string and parsed only in doSelfOperate.
     */
    public String position;

    /**
     * Maps tab key to title. Being a LinkedHashMap, it keeps keys in the order the request
     * callbacks put them. Keys 1, 2 and 3 become fragment types 0, 1 and 2.
     */
    public Map<Integer, String> titleMap = new LinkedHashMap<>();


    @Override
    public int getContentView() {
        return R.layout.activity_university_author;
    }

    @Override
    public int getStatusBarStyle() {
        return 0;
    }

    @Override
    public void onPostInit() {
    }

    @Override
    public void onFindView() {
        headWidget = findViewById(R.id.author_head);
        pullLayout = findViewById(R.id.app_bar_layout);
        toolbar = findViewById(com.zendemex.health.health_ui.R.id.toolbar);
        magicIndicator = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.view_pager);
        messageLayout = findViewById(R.id.layout_msg);
        actionButton = findViewById(R.id.btn_condition);
    }



    @Override
    public boolean onInitData() {
        userId = getIntent().getStringExtra("userId");
        indexPage = getIntent().getIntExtra("index_page", 0);
        position = getIntent().getStringExtra("position");
        Logger.e("mylog", "need back is " + needResult + " ----  pos is " + position);
        // Only userId decides the result: index_page falls back to 0 and position may stay null.
        return !TextUtils.isEmpty(userId);
    }

    @Override
    public void onInitView() {
        actionButton.setVisibility(View.INVISIBLE);

        navigatorAdapter = new ClassIndicatorAdapter();
        CommonNavigator commonNavigator = new CommonNavigator(this.context);
        commonNavigator.setAdapter(navigatorAdapter);
        commonNavigator.setAdjustMode(false);
        magicIndicator.setNavigator(commonNavigator);
        navigatorAdapter.leftPadding = navigatorAdapter.rightPadding = 8;

        // The adapter reads the fragments list on each call, so loadAlbums only has to refill that
        // list and notify. BEHAVIOR_SET_USER_VISIBLE_HINT makes the adapter tell fragments about
        // visibility through setUserVisibleHint.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @NonNull
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }
        });

        // Keeps the indicator's selected tab in step with pager scrolling and page changes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public void onRequestData() {
        // The overlay stays up until loadAlbums, the last request in the chain, reaches onSuccess
        // or onFailure.
        showLoading();

        onUserIdLoaded(userId);
    }

    @Override
    public void onSetListener() {
        navigatorAdapter.setOnItemClickListener(index -> viewPager.setCurrentItem(index));

        // Pull-to-refresh reruns the whole chain for the same userId, which clears titleMap and
        // rebuilds the tabs from scratch.
        pullLayout.setOnRefreshCallback(() -> {
            onUserIdLoaded(userId);
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            finish();
        } else if (view.getId() == R.id.btn_condition) {
            checkUserId();
        }
    }


    private void checkUserId() {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
    }

    @Override
    public boolean doSelfOperate() {
        Log.d("mylog", "doSelfOperate");
        // position is sent as an int, with -1 when it is null or empty. Integer.parseInt throws
        // NumberFormatException for a non-numeric string. focus is the header widget's current
        // follow state.
        if (needResult) {
            Intent result = new Intent();
            result.putExtra("position", TextUtils.isEmpty(position) ? -1 : Integer.parseInt(position));
            result.putExtra("focus", headWidget.getFocus());
            setResult(Activity.RESULT_OK, result);
        }
        // Returns true whether or not a result was set.
        return true;
    }

    /**
     * type is the titleMap key minus one, so key 1 gives type 0. Each call builds a new fragment
     * whose arguments carry userId and that type.
     */
    private void addFragment(String title, int type) {
        titles.add(title);

        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putInt("type", type);
        BaseFragment fragment = new AdultDetailFragment();
        fragment.setArguments(bundle);
        fragments.add(fragment);
    }

    private void listenHeadLayout() {
        // Each refresh adds another listener, but every listener removes itself on its first
        // callback and headLaidOut blocks a second height update, so the height comes only from
        // the first layout.
        headWidget.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!headLaidOut) {
                    pullLayout.setNormalHeadHeight(headWidget.getHeight());
                    headLaidOut = true;
                }
                headWidget.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * titleMap is cleared before the chain starts, so a tab whose list has become empty disappears
     * after a refresh.
     */
    private void onUserIdLoaded(String userId) {
        listenHeadLayout();
        titleMap.clear();
        loadFeeds();
    }

    /**
     * Middle step of the chain: loadAlbums is started from onWillComplete, not from onSuccess.
     */
    private void loadNews() {
        InternalTask task = new GroupNewsTask(false);
        task.addParams("userId", userId);
        task.addParams("cursor", String.valueOf(0));
        disposables.add(HttpTool.start(task, new SimpleResponse<ResponseDataBean<GroupNewsBean>>() {

            @Override
            public void onWillComplete(int code) {
                loadAlbums();
            }

            @Override
            public void onSuccess(ResponseDataBean<GroupNewsBean> data) {
                // Key 2 is added only when the first page (cursor 0) has items.
                if (StringUtils.isNotEmpty(data.getList())) {
                    titleMap.put(2, "动态");
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        }));
    }

    private void loadFeeds() {
        loadArticles();
    }

    /**
     * 大专信息
     */
    private void loadArticles() {
        showLoading();
        InternalTask task = new UniversityFeedTask(false);
        task.addParams("userId", userId);
        task.addParams("cursor", String.valueOf(0));
        // First step of the chain; onWillComplete hands off to loadNews, and a non-empty first
        // page adds key 1.
        disposables.add(HttpTool.start(task, new SimpleResponse<UniversityFeedBean>() {

            @Override
            public void onWillComplete(int code) {
                loadNews();
            }

            @Override
            public void onSuccess(UniversityFeedBean data) {
                if (StringUtils.isNotEmpty(data.getList())) {
                    titleMap.put(1, "文章");
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        }));
    }

    /**
     * Handled on the main thread. It acts only when the event's uid equals the shown author's id,
     * and then it updates hasFlow and redraws the header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowEventBean bean) {
        if (adult == null) {
            return;
        }
        if (StringUtils.isEqual(adult.getId(), bean.uid)) {
            adult.setHasFlow(bean.hasFlow);
            headWidget.setAuthorBean(adult);
        }
    }

    public void loadAlbums() {
        // The full response type is captured with a TypeToken subclass so Gson can parse the
        // nested generic ResponseBean, which a plain Class object cannot describe because of
        // erasure.
        InternalTask task = new CmsAlbumTask<>("/cms/album/getAlbumMyCreate", new TypeToken<ResponseBean<ResponseDataBean<CmsAlbumBean>>>() {
        }.getType());
        task.addParams("userId", userId);
        task.addParams("limit", "10");
        task.addParams("cursor", String.valueOf(0));
        disposables.add(HttpTool.start(task, new SimpleResponse<ResponseDataBean<CmsAlbumBean>>() {
            @Override
            public void onSuccess(ResponseDataBean<CmsAlbumBean> data) {
                hideLoading();
                if (StringUtils.isNotEmpty(data.getList())) {
                    titleMap.put(3, "课程");
                }

                // Both lists are cleared and refilled from titleMap on every success, so tabs are
                // replaced rather than appended. Example: articles and albums have items but news
                // is empty, so the keys are 1 and 3, giving two tabs with fragment types 0 and 2.
                fragments.clear();
                titles.clear();

                for (int key : titleMap.keySet()) {
                    addFragment(titleMap.get(key), key - 1);
                }
                navigatorAdapter.clearData();
                navigatorAdapter.setTitles(titles);
                navigatorAdapter.notifyDataSetChanged();
                // requireNonNull throws if the pager has no adapter, which onInitView sets before
                // any request starts.
                Objects.requireNonNull(viewPager.getAdapter()).notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure the overlay is hidden and the tabs from the previous build stay as
                // they were.
                hideLoading();
            }
        }));
    }

    /**
     * 显示加载
     */
    public void showLoading() {
        LoadingWidget loadingWidget = new LoadingWidget(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        // Old overlay content is removed first, so only one status widget is ever shown, centered
        // by the gravity set above.
        messageLayout.removeAllViews();
        messageLayout.addView(loadingWidget, layoutParams);

        if (messageLayout.getVisibility() != View.VISIBLE) {
            messageLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示数据为空的视图
     */
    private void showEmpty(String title) {
        EmptyContentWidget emptyContentWidget = new EmptyContentWidget(context);
        emptyContentWidget.setText(title);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        messageLayout.removeAllViews();
        messageLayout.addView(emptyContentWidget, layoutParams);


        if (messageLayout.getVisibility() != View.VISIBLE) {
            messageLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏加载
     */
    private void hideLoading() {
        // GONE rather than INVISIBLE, so the overlay takes no layout space. Its child stays
        // attached until the next show call replaces it.
        if (messageLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        messageLayout.setVisibility(View.GONE);
    }




}
