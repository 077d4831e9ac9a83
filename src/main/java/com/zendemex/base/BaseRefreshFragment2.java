/*
 * Drives an endless-scroll list fragment that pages by a server-issued cursor instead of page
 * numbers. A refresh sends cursor 0. Each successful non-empty response stores the returned cursor
 * and haveMore flag; hasMore gates later load-more gestures and turns load-more on or off in the
 * layout. Every request goes through requestData, which builds one ResponseDataBeanInt task, adds
 * cursor and limit, lets onBeforeRequest adjust it and hands it to requestPage, while the loading
 * flag keeps requests from overlapping.
 */
package com.zendemex.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.view.UIToast;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zendemex.base.base.BaseRecycleAdapter;
import com.zendemex.base.bean.ResponseDataBeanInt;
import com.zendemex.base.view.AutoClearAnimationFrameLayout;

import app.common.StringUtils;
import app.common.Logger;
import app.common.TimeFormatter;
import app.common.core.adapter.CursorSource;
import base.network.BaseRequestTask;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Description : 无限滚动 刷新
 */
public abstract class BaseRefreshFragment2<T> extends BaseFragment {
    public boolean refreshing = true;
    public boolean loading;
    /**
     * Starts false, so load-more does nothing until a successful response reports more data.
     */
    public boolean hasMore = false;

    public SmartRefreshLayout refreshLayout;
    public BaseRecycleAdapter<T> recycleAdapter;
    public BaseAdapter<T, ? extends RecyclerView.ViewHolder> adapter;

    public Type jsonType;
    public String path;
    public AutoClearAnimationFrameLayout animationLayout;

    public CursorSource<T> cursorAdapter;
    public int pageSize = 10;
    /**
     * Position returned by the last non-empty response; it is sent only with load-more requests.
     */
    public long cursor = 0;

    @Override
    public void onRequestData(boolean must) {

        // Clears the stored cursor before the initial load; addCursorParams sends 0 for refreshes
        // regardless.
        cursor = 0;
        requestData(true, 0);

    }

    @SuppressLint("WrongViewCast")
    @Override
    public void bindViews(@NonNull View view) {
        initAdapter();
        refreshLayout = view.findViewById(R.id.refresh_layout);
        animationLayout = view.findViewById(R.id.autoclearanimation);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                if (loading) {
                    return;
                }


                // With no more data, the footer is closed without a request.
                if (hasMore) {
                } else {
                    refreshLayout.finishLoadMore();
                    return;
                }
                requestData(false, 0);


            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (loading) {
                    return;
                }
                // This hook runs before a pull-to-refresh request but not before the initial load
                // from onRequestData.
                onLoadStart();
                requestData(true, 0);

            }
        });


    }

    public void onLoadStart() {

    }

    public abstract void initAdapter();

    @Override
    public void onSetListener(@NonNull View view) {

    }

    @Override
    public void onCreateOnce() {

    }


    public void requestData(boolean refreshing, int type) {
        if (!checkNetwork()) {
            UIToast.show(getActivity(), "网络连接不可用");
            return;
        }
        this.refreshing = refreshing;
        loading = true;
        // The animation is shown only for refreshes; load-more relies on the layout's footer.
        if (refreshing && null != animationLayout) {
            animationLayout.startLoadingAnimation();
        }
        BaseRequestTask task = createRequest();
        addCursorParams(task);
        requestPage(task);
    }


    private void addCursorParams(BaseRequestTask task) {
        // Sends 0 for a refresh; otherwise sends the cursor returned by the last successful
        // response.
        task.addParams("cursor", (refreshing ? 0 : cursor) + "");
        task.addParams("limit", pageSize + "");
        // Runs after cursor and limit are set, so an override can add parameters or overwrite
        // these two.
        onBeforeRequest(task);
    }

    public void onBeforeRequest(BaseRequestTask task) {
    }


    private BaseRequestTask createRequest() {

                return new BaseRequestTask<ResponseDataBeanInt<T>>() {
                    @Override
                    public String getPath() {
                        return path;
                    }

                    @Override
                    public void onRequestResult(Reader reader) throws Exception {
                        responseBean = InternalTask.gson.fromJson(reader, jsonType);
                        Logger.e("devtag--", "   " + responseBean.toString());

                    }
                };

    }


    public void requestPage(BaseRequestTask task) {
        disposables.add(HttpTool.start(task, new Response<ResponseDataBeanInt<T>>() {
            @Override
            public void onSuccess(ResponseDataBeanInt<T> data) {
                loading = false;
                if (refreshing) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                // An empty result leaves cursor and hasMore unchanged, so the next load-more
                // repeats the same cursor.
                if (null == data || StringUtils.isEmpty(data.getList())) {
                    showError("空数据");
                } else {
                        cursor = data.getCursor();
                        hasMore=data.getHaveMore();
                        // Disabling load-more when haveMore is false stops further load-more
                        // gestures; the next response that reports more data turns it back on.
                        refreshLayout.setEnableLoadMore(hasMore);
                        showData(data.getList());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // A failure keeps the stored cursor, so a retried load-more asks for the same
                // batch.
                loading = false;
                showError(message);
                if (refreshing) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onWillComplete(int code) {
                if (null != animationLayout) {
                    animationLayout.stopLoadingAnimation();
                }
            }


        }));
    }




    public abstract void showError(String msg);

    public abstract void showData(List<T> listBean);

    /**
     * When offline, ends both indicators in their failed state, calls onNoNetwork and returns
     * false; requestData then shows the toast.
     */
    public boolean checkNetwork() {
        if (!TimeFormatter.isNetworkConnected(getActivity().getApplicationContext())) {
            refreshLayout.finishRefresh(false);
            refreshLayout.finishLoadMore(false);
            onNoNetwork();
            return false;
        }
        return true;
    }

    public abstract void onNoNetwork();

    /**
     * 判断是否有网络
     *
     * @param context 上下文
     * @return 是否有网络
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context counts as no connection.
        if (context == null) {
            return false;
        }
        ConnectivityManager mgrConn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mgrConn.getActiveNetworkInfo();

        return (info != null && info.isAvailable());
    }
}
