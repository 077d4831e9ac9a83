/*
 * Loads a page-numbered list into a SmartRefreshLayout. initView runs initConfig and then wires
 * refresh and load-more to requestPage; onRequestData always starts again from page 1. requestPage
 * builds an anonymous FormTask that takes its path and JSON type from the subclass fields and gets
 * page and limit from the overridable addParams. On success, it decides whether more pages exist
 * only from the page's size. The rows go to requestOK, and this class only turns the adapter's
 * footer on or off. mPage is rolled back when a request fails.
 */
package com.zendemex.base;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zendemex.base.base.BaseViewTypeRecycleAdapter;
import com.zendemex.base.network.FormTask;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A page-numbered list: initConfig names the path (mUrl or mRequestUrl), the adapter, the page size
 * and mType, the type of one page's list. Each page is a form request with page and limit.
 */
public abstract class BaseRefreshWithFooterFragment2<T> extends BaseFragment {
    public String mUrl;
    public String mRequestUrl;
    public BaseViewTypeRecycleAdapter<T> mAdapter;
    public int mPageSize = 10;
    public Type mType;
    public boolean mIsRefresh = true;
    public int mPage = 1;
    public SmartRefreshLayout mRefreshLayout;

    public abstract void initConfig();

    public abstract void requestOK(List<T> list);

    public abstract void requestError(String msg);

    public abstract void netWorkError();

    /**
     * Subclasses can override this to add their own form fields. It runs after mPage has moved, so
     * it sends the page being requested.
     */
    public void addParams(FormTask<?> formTask) {
        formTask.addParams("page", String.valueOf(mPage));
        formTask.addParams("limit", String.valueOf(mPageSize));
    }

    @Override
    public void initView(@NonNull View view) {
        initConfig();
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        if (mRefreshLayout != null) {
            mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                    requestPage(false);
                }

                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    requestPage(true);
                }
            });
        }
    }

    /**
     * isInit is ignored; every call reloads from the first page.
     */
    @Override
    public void onRequestData(boolean isInit) {
        requestPage(true);
    }

    private void requestPage(boolean refresh) {
        if (!BaseRefreshFragment.isNetworkAvailable(getActivity())) {
            finishRefresh();
            netWorkError();
            return;
        }
        mIsRefresh = refresh;
        // Kept so onFailure can restore the page number and a retry asks for the same page.
        final int previousPage = mPage;
        // Starting from mPage 3, a load-more asks for page 4, while a refresh always asks for page
        // 1.
        mPage = refresh ? 1 : mPage + 1;
        // mType is one page's list type, so it is wrapped as ResponseBean<mType> for parsing. For
        // example, List<Foo> becomes ResponseBean<List<Foo>>.
        final Type pageType = TypeToken.getParameterized(ResponseBean.class, mType).getType();
        FormTask<List<T>> task = new FormTask<List<T>>() {
            @Override
            public String getPath() {
                // mUrl takes precedence whenever both paths are set.
                return mUrl != null ? mUrl : mRequestUrl;
            }

            @Override
            public void onRequestResult(Reader reader) {
                // The whole body is parsed into FormTask's responseBean using the wrapped type
                // built above.
                responseBean = gson.fromJson(reader, pageType);
            }
        };
        addParams(task);
        disposables.add(HttpTool.start(task, new Response<List<T>>() {
            @Override
            public void onSuccess(List<T> data) {
                finishRefresh();
                // Only a full page counts as having more. With mPageSize 10, 10 rows keep
                // load-more on, while 7 rows or null turn it off. A last page of exactly 10 rows
                // therefore costs one more request that returns fewer rows.
                boolean more = data != null && data.size() >= mPageSize;
                if (mRefreshLayout != null) {
                    mRefreshLayout.setEnableLoadMore(more);
                }
                // The footer tells that the last page is shown, under rows that are there.
                mAdapter.setHasFooter(!more && !(mIsRefresh && (data == null || data.isEmpty())));
                requestOK(data == null ? new ArrayList<>() : data);
            }

            @Override
            public void onFailure(int code, String msg) {
                finishRefresh();
                // Undoes the increment from requestPage so the failed page is asked for again.
                mPage = previousPage;
                requestError(msg);
            }
        }));
    }

    /**
     * Both spinners are stopped, whichever one started the request.
     */
    private void finishRefresh() {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
        }
    }
}
