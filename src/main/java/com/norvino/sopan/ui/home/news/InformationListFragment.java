/*
 * Shows one channel's content feed as a paged list. initAdapter sets the request path, page size,
 * response type and adapter for the base refresh fragment, which fetches the pages. addPageParams
 * adds the channel as categoryId, and showData hands each page to the adapter. An
 * AutoClearAnimationFrameLayout draws the loading, network-error and empty states, and tapping an
 * item opens its scheme link.
 */
package com.norvino.sopan.ui.home.news;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.google.gson.reflect.TypeToken;
import com.norvino.sopan.adapter.UniversityAdapter;
import com.norvino.sopan.bean.UniversityFeedBean;
import com.zendemex.base.BaseRefreshFragment;
import com.zendemex.base.view.AutoClearAnimationFrameLayout;
import com.zendemex.health.health_ui.R;

import app.util.SchemeRouter;
import app.common.StringUtils;
import base.network.BaseRequestTask;

import java.util.List;

public class InformationListFragment extends BaseRefreshFragment<UniversityFeedBean.ListBean> {
    public static final String CHANNEL_ID_KEY = "ChannelId";
    public RecyclerView recyclerView;
    public AutoClearAnimationFrameLayout autoClearLayout;

    // 频道id
    public String channelId;

    @Override
    public void showData(List<UniversityFeedBean.ListBean> listBeans) {
        // refreshing tells the adapter whether this page comes from a refresh or from a later
        // page; the loading state is cleared afterwards.
        adapter.setData(refreshing, listBeans);
        autoClearLayout.clear();
    }

    /**
     * The channel id goes both into the field and into the arguments bundle. The bundle copy is
     * the one that survives when the system recreates the fragment through the no-arg constructor.
     */
    public static InformationListFragment newInstance(String channelId) {
        InformationListFragment fragment = new InformationListFragment(channelId);
        Bundle args = new Bundle();
        args.putString(CHANNEL_ID_KEY, channelId);
        fragment.setArguments(args);
        return fragment;
    }

    public InformationListFragment() {
    }

    public InformationListFragment(String channelId) {
        this.channelId = channelId;
    }

    @Override
    public int onCreateView() {
        return com.norvino.sopan.R.layout.activity_infomaction_list;
    }

    @Override
    public void onFindView(@NonNull View view) {
    }

    @Override
    public void onInitView(@NonNull View view) {
        super.onInitView(view);
        Bundle bundle = getArguments();
        // When arguments are present, their channel id replaces the one set by the constructor.
        if (bundle != null) {
            channelId = bundle.getString(CHANNEL_ID_KEY);
        }
        autoClearLayout = view.findViewById(R.id.autoclearanimation);
        autoClearLayout.showLoading();

        recyclerView = view.findViewById(R.id.rv_recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onSetListener(@NonNull View view) {
        // Opens the tapped item's scheme link through SchemeRouter.
        adapter.setOnItemClickListener(recyclerView, (index, view1, position) -> {
            UniversityFeedBean.ListBean bean = adapter.getItem(position);
            SchemeRouter.getInstance().openScheme(context, bean.getScheme());
        });
    }

    public void onFirstVisible() {
    }

    @Override
    public void onNoNetwork() {
        // Offline: the retry asks for the list again from its first page.
        autoClearLayout.showNetworkError(v -> onRequestData(true));
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initAdapter() {
        this.path = "/cms/app/contentListByCatetoryIdPage";
        this.adapter = new UniversityAdapter(false);
        this.pageSize = 10;
        this.useByPage = true;
        // Responses are parsed as a ResponseBean wrapping a ResponseDataBean of ListBean items.
        this.jsonType = new TypeToken<ResponseBean<ResponseDataBean<UniversityFeedBean.ListBean>>>() {
        }.getType();
    }

    @Override
    public void addPageParams(BaseRequestTask requestTask) {
        super.addPageParams(requestTask);
        // Without a channel id, the request is sent with no categoryId.
        if (StringUtils.isNotEmpty(channelId)) {
            requestTask.addParams("categoryId", channelId);
        }
    }

    @Override
    public void showError(String msg) {
        // An error shows the empty state only while the list has nothing in it; items already
        // loaded stay visible after a later page fails.
        if (!adapter.hasData()) {
            autoClearLayout.showEmpty(
                    "暂时没有数据～",
                    com.norvino.sopan.R.drawable.icon_default_nodata
            );
        }
    }
}
