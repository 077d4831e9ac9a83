/*
 * Runs the search screen: a text box with live suggestions, a search history, an optional banner,
 * and result pages that listen for submitted keywords. onInitData reads the "type" and "hotKey"
 * extras. onInitView builds the views and adapters and then shows either a single article-search
 * fragment or a tabbed pager built from the home search tabs. onSetListener dereferences
 * associateAdapter, which onInitView creates, so it relies on onInitView having run first. Every
 * submit path ends in submitSearch, which posts the keyword on the LiveDataBus channel named after
 * this class for BaseSearchRefreshFragment subclasses to pick up. tabTypes links pager positions
 * to searchType in both directions.
 */
package com.norvino.sopan.ui.search;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.SharedElementCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.ixrorel.basic.anim.AnimUtil;
import com.ixrorel.basic.anim.AnimatorListener;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.basic.recycler.PaddingDecoration;
import com.ixrorel.basic.recycler.SpacesDecoration;
import com.ixrorel.basic.utils.InputMethodUtil;
import com.ixrorel.basic.utils.UIUtils;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.util.SmartUtil;
import com.norvino.sopan.R;
import com.norvino.sopan.adapter.BannerAdapter;
import com.norvino.sopan.adapter.SearchAssociateAdapter;
import com.norvino.sopan.adapter.search.FindSearchFragmentAdapter;
import com.norvino.sopan.base.IActivity;
import com.norvino.sopan.bean.SearchBannerBean;
import com.norvino.sopan.bean.SearchSwitchBean;
import com.norvino.sopan.widget.SearchHistoryWidget;
import com.to.aboomy.pager2banner.Banner;
import com.to.aboomy.pager2banner.Indicator;
import com.to.aboomy.pager2banner.IndicatorView;
import com.zendemex.base.bean.RemoteEntity;
import com.zendemex.base.dao.CurrentData;

import app.home.adapter.ClassIndicatorAdapter;
import common.app.core.task.SearchAssociateTask;
import common.app.core.view.callback.SearchTabCallbacks;
import app.util.AnalyticsHelper;
import app.common.AppConfig;
import app.common.StringUtils;
import com.zendemex.base.chat.ChatModeState;
import com.zendemex.base.task.CmsAlbumTask;
import base.network.BaseRequestTask;
import com.zendemex.base.comm.LiveDataBus;
import com.zendemex.base.comm.entity.LiveDataEntity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class FindSearchActivity extends IActivity implements SearchTabCallbacks {
    /**
     * The code that BaseSearchRefreshFragment.onChanged matches; events on the same channel with
     * any other code are ignored there.
     */
    public static final int EVENT_SEARCH_KEYWORD = 291;
    /**
     * Search types are 1-based. Tab index is the position of the type in tabTypes.
     */
    public static int TYPE_COMPOSITE = 1;
    public static int TYPE_ARTICLE = 2;
    public static int TYPE_CONSULT = 3;
    public static int TYPE_EVALUATION = 4;
    public static int TYPE_LISTEN = 5;
    public static int TYPE_COURSE = 6;

    public static final int REQUEST_CODE_FRAGMENT = 1012;
    /**
     * A RESULT_OK result with this request code makes onActivityResult reload the first
     * SearchCompositeFragment found in the pager.
     */
    public static final int REQUEST_CODE_COMPOSITE = 1013;

    public ConstraintLayout rootLayout;
    public EditText searchInput;
    public SearchHistoryWidget historyWidget;
    public Banner bannerView;
    public BannerAdapter bannerAdapter;
    public MagicIndicator magicIndicator;
    public FrameLayout articleContainer;
    public ViewPager2 viewPager;
    public RecyclerView associateList;

    /**
     * Holds only the most recent suggestion request. Disposing it before starting the next one
     * keeps an older prefix's reply from being appended after a newer one. For example, typing "a"
     * then "ab" cancels the "a" call before the "ab" call starts.
     */
    public Disposable searchDisposable;
    public SearchAssociateAdapter associateAdapter;
    public ClassIndicatorAdapter tabNavigatorAdapter;
    public FindSearchFragmentAdapter fragmentAdapter;
    public String currentTabTitle;
    public String searchHint = "";
    /**
     * Starts as the "type" extra and is then overwritten by each page selection after the first.
     * submitSearch uses it to pick the tab to jump to, and loadHistory reads it once at setup.
     */
    public int searchType = 1;
    /** Search type of each pager page, in page order. */
    private final List<Integer> tabTypes = new ArrayList<>();
    /** "type" values: the search tab a caller opens, numbered as the home search tabs are. */
    public static final int TAB_HOME = 1;
    public static final int TAB_ARTICLE = 2;
    public static final int TAB_EVALUATION = 4;
    public static final int TAB_LISTEN = 5;
    public static final int TAB_COURSE = 6;


    /**
     * True until the first onPageSelected, which fires when the pager first gets pages, so the
     * type from the extra survives. For example, opened with type 2 and tabs [1, 2], page 0 is
     * selected first but searchType stays 2, and the first submit then jumps to page 1.
     */
    public boolean tabSwitching = true;
    /**
     * Set by submitSearch and cleared by requestAssociate; onResume reads it to keep the
     * suggestion list hidden while results are showing.
     */
    public boolean searching;
    public ImageView clearButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_find_search;
    }

    @Override
    public int getHeaderHeight() {
        return 0;
    }

    @Override
    public void onFindView() {
        rootLayout = findViewById(R.id.rl_root);
        searchInput = findViewById(R.id.et_search);
        historyWidget = findViewById(R.id.widget_search_history);
        bannerView = findViewById(R.id.banner_search);
        magicIndicator = findViewById(R.id.tab_search);
        articleContainer = findViewById(R.id.fl_article_container);
        viewPager = findViewById(R.id.vp_search);
        // Keeps up to five pages on each side of the current one attached, so result pages on
        // other tabs are not recreated when swiping back to them.
        viewPager.setOffscreenPageLimit(5);
        associateList = findViewById(R.id.rv_search_associate);
        clearButton = findViewById(R.id.icon_clear);
    }

    @Override
    public boolean onInitData() {
        // The casts assume the extras were stored as an Integer and a String. The default type 1
        // equals TAB_HOME.
        searchType = (Integer) getExtra("type", 1);
        searchHint = (String) getExtra("hotKey", "");
        return true;
    }

    @Override
    public void onSetListener() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also fires for the programmatic setText calls in the Enter, history and
                // suggestion paths. Those paths therefore start a suggestion request too, and the
                // submitSearch call that follows hides the list again.
                if (s.length() > 0) {
                    historyWidget.setVisibility(View.INVISIBLE);
                    requestAssociate(s.toString());
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    historyWidget.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.GONE);
                    // Cancels a pending suggestion reply so it cannot refill the adapter after the
                    // box has been emptied.
                    if (searchDisposable != null) {
                        searchDisposable.dispose();
                    }
                    associateList.setVisibility(View.INVISIBLE);
                }
            }
        });
        searchInput.setOnKeyListener((v, keyCode, event) -> {
            // Acting only on ACTION_UP submits once per Enter press instead of once on the down
            // event and once on the up event. Returning true consumes the key so the EditText does
            // not also handle it.
            if (KeyEvent.KEYCODE_ENTER == keyCode && KeyEvent.ACTION_UP == event.getAction()) {
                // 搜索前的判断依据，调用接口的搜索词
                if (searchInput.length() == 0) {
                    // An empty box falls back to the hint passed in as "hotKey". If that hint is
                    // also empty, an empty keyword is still posted, but submitSearch does not add
                    // it to history.
                    searchInput.setText(searchHint);
                    searchInput.setSelection(searchInput.getText().length());
                }
                new InputMethodUtil().hideSoftInput(v);
                submitSearch(searchInput.getText().toString());
                return true;
            }
            return false;
        });
        // 常用搜索
        historyWidget.setOnQuicklySearchListener(query -> {
            // Setting the text first means the submitted value is exactly what the box shows; the
            // cursor is then moved to the end.
            searchInput.setText(query);
            searchInput.setSelection(searchInput.getText().length());
            submitSearch(searchInput.getText().toString());
        });
        // 搜索建议
        associateAdapter.setOnItemClickListener(associateList, (view, holder, position) -> {
            // The tapped suggestion replaces the typed text and is submitted at once, following
            // the same steps as a history tap.
            searchInput.setText(associateAdapter.getItem(position));
            searchInput.setSelection(searchInput.getText().length());
            submitSearch(searchInput.getText().toString());
        });

    }

    @Override
    public void onInitView() {
        // toolbarHeight lives in the app-wide config. When nothing has set it yet, 23dp is stored
        // there so later readers get the same value.
        if (AppConfig.getInstance().toolbarHeight == 0) {
            AppConfig.getInstance().toolbarHeight = UIUtils.dp2px(this, 23);
        }
        LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParam.leftMargin = UIUtils.dp2px(this, 14);
        linearParam.rightMargin = UIUtils.dp2px(this, 14);
        // The root sits below the toolbar height with 14dp side margins, since getHeaderHeight
        // reports no header.
        linearParam.topMargin = AppConfig.getInstance().toolbarHeight;
        rootLayout.setLayoutParams(linearParam);
        // 搜索框提示词
        if (!TextUtils.isEmpty(searchHint))
            searchInput.setHint(searchHint);
        // 设置共享元素监听器
        ActivityCompat.setEnterSharedElementCallback(this, new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                // Drops whatever name mapping the transition proposed and always maps
                // "shareElement" to the input, so the entering shared-element animation lands on
                // the search box.
                sharedElements.clear();
                sharedElements.put("shareElement", searchInput);
            }
        });
        // History fades from alpha 0 to 1 and slides up 200px to its resting place, lasting 1000ms
        // after a 250ms delay.
        AnimatorSet animatorSetHistory = new AnimatorSet();
        animatorSetHistory.playTogether(
                AnimUtil.alpha(historyWidget, 0, 1),
                AnimUtil.translationY(historyWidget, 200, 0)
        );
        animatorSetHistory.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                historyWidget.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }
        });
        animatorSetHistory.setDuration(1000);
        animatorSetHistory.setStartDelay(250);
        animatorSetHistory.start();
        historyWidget.setVisibility(View.VISIBLE);
        // 延迟显示键盘
        disposables.add(Observable.timer(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> new InputMethodUtil().showSoftInput(searchInput), Throwable::printStackTrace));
        historyWidget.setBusinessType(2);
        // The pager adapter starts empty; loadTabs adds the pages. It must exist before
        // requestSearchSwitch's reply calls notifyDataSetChanged on it.
        viewPager.setAdapter(fragmentAdapter = new FindSearchFragmentAdapter(this));
        // associateAdapter is created here, which is why onSetListener can attach its click
        // listener only after this method.
        associateList.setAdapter(associateAdapter = new SearchAssociateAdapter());
        associateList.setLayoutManager(new LinearLayoutManager(context));
        associateList.addItemDecoration(new SpacesDecoration(1, UIUtils.dp2px(context, 14)));
        associateList.addItemDecoration(new PaddingDecoration(1, UIUtils.dp2px(context, 14), 0));
        // 搜索页头部运营位
        initBanner();

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the box runs afterTextChanged's empty branch: history shows, the clear
                // button and suggestions hide, and any pending suggestion call is disposed.
                searchInput.setText("");
            }
        });

        tabNavigatorAdapter = new ClassIndicatorAdapter();
        tabNavigatorAdapter.textSize = 20;
        tabNavigatorAdapter.lineWidth = 36;
        // 显示文章搜索还是总综合搜索页面
        if (CurrentData.remoteConfig().get().getDisplaySwitch()) {
            //文章
            bannerView.setVisibility(View.GONE);
            // With the display switch on, one ArticleSearchFragment fills the container and
            // tabTypes stays empty. As a result, submitSearch never finds a tab to jump to in this
            // mode.
            magicIndicator.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            articleContainer.setVisibility(View.VISIBLE);
            FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();
            ArticleSearchFragment articleSearchFragment = new ArticleSearchFragment();
            fragTrans.replace(R.id.fl_article_container, articleSearchFragment);
            // Commits synchronously, so the fragment is attached by the time onInitView returns; a
            // commit after saved state is allowed rather than throwing.
            fragTrans.commitNowAllowingStateLoss();
        }else {
            //其他
            bannerView.setVisibility(View.GONE);
            // The banner stays hidden in both modes until requestBanner's reply decides whether it
            // should show.
            magicIndicator.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            articleContainer.setVisibility(View.GONE);
            CommonNavigator commonNavigator = new CommonNavigator(this);
            commonNavigator.setAdapter(tabNavigatorAdapter);
            magicIndicator.setNavigator(commonNavigator);

            tabNavigatorAdapter.setOnItemClickListener((index) -> {
                // Changing the page fires onPageSelected, which updates searchType from tabTypes.
                viewPager.setCurrentItem(index);
            });
            // Fills the pager, tabTypes and the tab titles from the remote home search tabs.
            loadTabs();
        }

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // The three forwards keep the tab indicator's underline in step with pager swipes
                // and selections.
                magicIndicator.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
                // 首次选中不更新搜索类型
                if (!tabSwitching) {
                    // Valid because loadTabs appends to tabTypes in the same order it adds
                    // fragments, so index i is page i's type.
                    searchType = tabTypes.get(position);
                }
                tabSwitching = false;
            }
        });
        // History is loaded once with the type known at setup; later tab changes do not reload it.
        historyWidget.loadHistory(searchType);


    }

    @Override
    public void onRequestData() {
        // The two requests are independent and apply their results whenever each reply arrives.
        requestSearchSwitch();
        requestBanner();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the screen with text still typed keeps history hidden. After a submit,
        // searching keeps the suggestion list hidden as well.
        if (searchInput.length() > 0) {
            historyWidget.setVisibility(View.INVISIBLE);
        }
        if (searching) {
            associateList.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.zendemex.health.health_ui.R.id.btn_cancel) {
            // Finishing after the transition plays the shared-element return onto the search box
            // of the calling screen.
            finishAfterTransition();
        }
    }

    /**
     * 请求后台配置，是否有内容配置
     */
    private void requestSearchSwitch() {//请求接口，判断是否有配置switch
        // onRequestResult parses the body into responseBean with the shared Gson instance, and
        // getPath supplies the endpoint.
        BaseRequestTask baseRequestTask = new BaseRequestTask<SearchSwitchBean>() {
            @Override
            public void onRequestResult(Reader reader) {
                Type type = new TypeToken<ResponseBean<SearchSwitchBean>>() {
                }.getType();
                responseBean = InternalTask.gson.fromJson(reader, type);
            }

            @Override
            public String getPath() {
                return "/group/app/searchSwitch";
            }
        };
        disposables.add(HttpTool.start(baseRequestTask,new Response<SearchSwitchBean>(){
            @Override
            public void onSuccess(SearchSwitchBean searchSwitchBean) {
                // A configured child only refreshes the existing pager pages; no tabs are added
                // here.
                if (searchSwitchBean.getChild()){//如果有配置内容，增加刷新
                    fragmentAdapter.notifyDataSetChanged();
                }
            }}));
    }

    /**
     * 初始化头部banner布局
     */
    private void initBanner() {
        // Places the banner's dot indicator at the bottom center, 7dp above the bottom edge.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.bottomMargin = SmartUtil.dp2px(7);

        Indicator indicator = new IndicatorView(this)
                .setIndicatorRatio(1)//indicator缩放比例
                .setIndicatorRadius(2)//indicator默认半径
                .setIndicatorSelectedRatio(1)//indicator选中的缩放比例
                .setIndicatorSelectedRadius(3)//indicator选中的半径
                .setIndicatorStyle(0)//indicator样式
                .setIndicatorColor(0xff888888)//indicator颜色
                .setIndicatorSelectorColor(0xffffffff)//indicator选中颜色
                .setIndicatorSpacing(4)
                .setParams(layoutParams);
        // Padding plus a background drawable give the dots a backing pill.
        indicator.getView().setPadding(SmartUtil.dp2px(4), SmartUtil.dp2px(2), SmartUtil.dp2px(4), SmartUtil.dp2px(2));
        indicator.getView().setBackgroundResource(R.drawable.shape_black20_6);
        bannerView.setIndicator(indicator);
        bannerView.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // Pages turn automatically every 3000ms, and each scroll takes 800ms.
        bannerView.setAutoPlay(true);
        bannerView.setAutoTurningTime(3000L);
        bannerView.setPagerScrollDuration(800L);
        bannerAdapter = new BannerAdapter(this, 148, "搜索运营位");
        bannerView.setAdapter(bannerAdapter);
    }

    /**
     * 请求搜索页banner运营位
     */
    private void requestBanner() {
        // Fetches the banner data from the given path and parses it with the type token into
        // ResponseBean<SearchBannerBean>.
        CmsAlbumTask cmsAlbumTask = new CmsAlbumTask<SearchBannerBean>("/zendemex/app/homeSearchBanner", new TypeToken<ResponseBean<SearchBannerBean>>(){}.getType());
        disposables.add(HttpTool.start(cmsAlbumTask, new Response<SearchBannerBean>() {
            @Override
            public void onFailure(int code, String message) {
                // On a failed request the banner stays hidden rather than showing an empty slot.
                bannerView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(SearchBannerBean data) {
                // The banner becomes visible only when the reply has banner data; empty data keeps
                // it hidden.
                if (StringUtils.isEmpty(data.getHomePageBanner())) {//CMS控制配置，判断是否有数据显示
                    bannerView.setVisibility(View.GONE);
                } else {
                    bannerView.setVisibility(View.VISIBLE);
                    bannerAdapter.setData(true, data.getHomePageBanner());
                }
            }
        }));
    }

    /**
     * 搜索联想词的获取，接口条件判断
     */
    private void requestAssociate(String text) {
        // Each keystroke replaces the previous request. Old suggestions are cleared before the new
        // call so the list never mixes results from two prefixes.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        associateAdapter.clear();
        associateAdapter.notifyDataSetChanged();
        if (associateList.getVisibility() != View.VISIBLE) {
            associateList.setVisibility(View.VISIBLE);
        }
        associateAdapter.setKeyword(text);
        // Typing again ends the "searching" state, so onResume will no longer force the suggestion
        // list hidden.
        searching = false;
        SearchAssociateTask associateTask = new SearchAssociateTask();
        associateTask.addParams("keyword", text);
        InternalTask task = associateTask;
        searchDisposable = HttpTool.start(task, new Response<List<String>>() {
            @Override
            public void onSuccess(List<String> data) {
                // A null reply leaves the freshly cleared list empty.
                if (data == null)
                    return;
                associateAdapter.addAll(data);
                associateAdapter.notifyDataSetChanged();
            }
        });
        // Also tracked in the screen-wide disposables, so it is released along with the screen's
        // other requests.
        disposables.add(searchDisposable);
    }

    /**
     * 搜索关键字的提交接口获取
     */
    private void submitSearch(String text) {
        // Jumps to the tab for searchType only when such a tab exists. Otherwise the current tab
        // stays.
        int tabIndex = tabTypes.indexOf(searchType);
        if (tabIndex >= 0) {
            selectTab(tabIndex);
        }
        // Hides suggestions, including those the setText in the submit paths just made visible.
        if (associateList.getVisibility() == View.VISIBLE)
            associateList.setVisibility(View.INVISIBLE);
        // Blank or whitespace-only keywords are not saved to history, but they are still posted
        // below. For example, "  " is posted without being stored.
        if (!TextUtils.isEmpty(text.trim())) {
            historyWidget.addHistory(text);
        }
        // Tells onResume that results, not suggestions, are on screen.
        searching = true;
        LiveDataEntity eventMessage = new LiveDataEntity();
        eventMessage.setCode(EVENT_SEARCH_KEYWORD);
        eventMessage.setData(text);
        // Each BaseSearchRefreshFragment observing this class-name channel receives the keyword,
        // clears its list and requests again.
        LiveDataBus.get().with(FindSearchActivity.class.getName(), LiveDataEntity.class).setValue(eventMessage);
        // 这里可以搜索标识埋点
        trackSearch(text);
    }

    /**
     * 搜索输入即搜索埋点
     */
    private void trackSearch(String keyword) {
        // Logs the submitted keyword, including a hint used as the keyword, under the
        // "SearchResult" event.
        Map<String, Object> params = new HashMap<>();
        params.put("search_word", keyword);
        AnalyticsHelper.INSTANCE.buildEventJson("SearchResult", params);
    }

    @Override
    public void loadTabs() {
        // Adds the fragment, the type and the title in lockstep for each tab, so all three stay
        // index-aligned. currentTabTitle is overwritten on each pass and ends as the last matched
        // tab's label. For example, remote tabs [1, 3, 2] give pages [composite, article],
        // tabTypes [1, 2], two titles, and currentTabTitle "文章首页".
        List<String> titles = new ArrayList<>();
        // Only types 1 and 2 add a page, and only those add a title.
        for (RemoteEntity.HomeSearchTab tab : ChatModeState.getHomeSearchTabs()) {
            switch (tab.getHomeSearchType()) {
                case TAB_HOME:
                    currentTabTitle = "首页";
                    fragmentAdapter.addFragment(new SearchCompositeFragment());
                    tabTypes.add(TAB_HOME);
                    titles.add(tab.getTitle());
                    break;
                case TAB_ARTICLE:
                    currentTabTitle = "文章首页";
                    fragmentAdapter.addFragment(new ArticleSearchFragment());
                    tabTypes.add(TAB_ARTICLE);
                    titles.add(tab.getTitle());
                    break;
                case 3:
                    currentTabTitle = "咨询首页";
                    break;
                case TAB_EVALUATION:
                    currentTabTitle = "测评首页";
                    break;
                case TAB_LISTEN:
                    currentTabTitle = "倾听首页";
                    break;
                case TAB_COURSE:
                    currentTabTitle = "课程首页";
                    break;
                default:
                    break;
            }
        }
        // The indicator's titles are replaced and both adapters are refreshed so tabs and pages
        // appear together.
        tabNavigatorAdapter.clearData();
        tabNavigatorAdapter.setTitles(titles);
        tabNavigatorAdapter.notifyDataSetChanged();
        fragmentAdapter.notifyDataSetChanged();
    }

    @Override
    public void selectTab(int position) {
        // Scrolls smoothly to the page. The resulting onPageSelected sets searchType to
        // tabTypes[position], the value submitSearch looked up.
        viewPager.setCurrentItem(position, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_FRAGMENT) {
            for (Fragment fragment : fragmentAdapter.getFragments()) {
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_COMPOSITE) {
            // Only the first SearchCompositeFragment in the pager is reloaded; the loop stops
            // there.
            for (Fragment fragment : fragmentAdapter.getFragments()) {
                if (fragment instanceof SearchCompositeFragment) {
                    ((SearchCompositeFragment) fragment).reloadData();
                    break;
                }
            }
        }
    }





}
