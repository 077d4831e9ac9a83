/*
 * Loads a cursor-paged list into a SmartRefreshLayout. initView runs initConfig and then wires
 * pull-to-refresh to onRequestData(true) and load-more to onRequestData(false). Each request sends
 * a cursor and pageSize through CmsAlbumTask. On success, the returned cursor is saved for the
 * next load-more, and load-more stays enabled only while the page reports more. The rows then go
 * to requestOK. This class never adds rows to mAdapter itself; it only turns the adapter's footer
 * on or off. Each request's Disposable goes into the disposables collection inherited from
 * BaseFragment.
 */
package com.zendemex.base;

import android.view.View;

import androidx.annotation.NonNull;

import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zendemex.base.base.BaseViewTypeRecycleAdapter;
import com.zendemex.base.task.CmsAlbumTask;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A list paged by cursor: initConfig names url, mAdapter, pageSize and listType (the answer's
 * type, a ResponseBean of a ResponseDataBean page). A page's rows are in mNewData when requestOK
 * runs; with isHasFooter the footer shows under the last page.
 */
public abstract class BaseRefreshWithFooterFragment<T> extends BaseFragment {
    public String url;
    public BaseViewTypeRecycleAdapter<T> mAdapter;
    public int pageSize = 10;
    public Type listType;
    public boolean isHasFooter;
    /** True once a page has arrived. */
    public boolean loaded;
    /** True while the page being asked for replaces the list. */
    public boolean isRefresh = true;
    public List<T> mNewData = new ArrayList<>();
    public long cursor;
    public SmartRefreshLayout refreshLayout;

    public abstract void initConfig();

    public abstract void requestOK(List<T> list);

    public abstract void requestError(String msg);

    public abstract void netWorkError();

    @Override
    public void initView(@NonNull View view) {
        // initConfig runs first, so url, mAdapter and listType are set before any listener can
        // start a request.
        initConfig();
        refreshLayout = view.findViewById(R.id.refresh_layout);
        // Without a refresh_layout view there is no pull or load-more, and pages load only when
        // onRequestData is called directly.
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout layout) {
                    onRequestData(false);
                }

                @Override
                public void onRefresh(@NonNull RefreshLayout layout) {
                    onRequestData(true);
                }
            });
        }
    }

    /** Asks for the first page (refresh) or the next one. */
    @Override
    public void onRequestData(boolean refresh) {
        // When offline, the spinners stop and netWorkError is called. isRefresh and cursor stay as
        // they were.
        if (!BaseRefreshFragment.isNetworkAvailable(getActivity())) {
            finishRefresh();
            netWorkError();
            return;
        }
        // Set before the request because onSuccess reads it to choose the footer.
        isRefresh = refresh;
        CmsAlbumTask<ResponseDataBean<T>> task = new CmsAlbumTask<>(url, listType);
        // A refresh always asks for cursor 0. A load-more sends the cursor saved from the previous
        // answer: if the last page returned cursor 42, the next load-more asks for cursor=42.
        task.addParams("cursor", String.valueOf(refresh ? 0 : cursor));
        task.addParams("limit", String.valueOf(pageSize));
        disposables.add(HttpTool.start(task, new Response<ResponseDataBean<T>>() {
            @Override
            public void onSuccess(ResponseDataBean<T> page) {
                finishRefresh();
                loaded = true;
                cursor = page.getCursor();
                mNewData = page.getList() == null ? new ArrayList<>() : page.getList();
                if (refreshLayout != null) {
                    refreshLayout.setEnableLoadMore(page.haveMore());
                }
                if (isHasFooter) {
                    // The footer shows only when there are no more pages, and not after a refresh
                    // that returned no rows. An empty refresh gets no footer; an empty last
                    // load-more gets one.
                    mAdapter.setHasFooter(!page.haveMore() && (!isRefresh || !mNewData.isEmpty()));
                }
                requestOK(mNewData);
            }

            @Override
            public void onFailure(int code, String msg) {
                // cursor and loaded are left unchanged, so the next load-more retries the same
                // cursor.
                finishRefresh();
                requestError(msg);
            }
        }));
    }

    /**
     * Both spinners are stopped because the caller does not track which one is running.
     */
    private void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }
}
