/*
 * Drives a pull-to-refresh list fragment built on SmartRefreshLayout. It fetches either numbered
 * pages or cursor-keyed batches from path and passes the parsed items to the subclass's showData
 * or showError. bindViews wires the refresh and load-more gestures, which reset or advance page
 * and then call requestData, or refresh when useCursor is set. requestData builds a task with
 * createRequest, adds page or cursor parameters, and dispatches to requestPage, requestPageInt or
 * requestList. The same useByPage and hasMore flags pick both the task and the callback type, so
 * jsonType must describe that type.
 */
package com.zendemex.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.bean.ResponseDataBean;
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

import app.common.Logger;
import app.common.TimeFormatter;
import app.common.core.adapter.CursorSource;
import base.network.BaseRequestTask;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * T is the item type; subclasses set path and jsonType, which every task uses, and supply
 * initAdapter, showData, showError and onNoNetwork.
 */
public abstract class BaseRefreshFragment<T> extends BaseFragment {
    /**
     * True when the current or last request starts the list over; response callbacks read it to
     * decide whether to finish the refresh or the load-more indicator.
     */
    public boolean refreshing = true;
    /**
     * Set before a request is issued and cleared by the response and failure callbacks; while it
     * is true, both gestures return at once.
     */
    public boolean loading;
    public int page = 1;
    /**
     * Zero until a first-page response arrives, so with page 1 isPageExhausted already reports
     * true before any page data is known.
     */
    public int totalPages = 0;
    public int total = 0;
    /**
     * Selects the response shape rather than counting remaining data: true parses ResponseDataBean
     * through requestPage, false parses ResponseDataBeanInt through requestPageInt.
     */
    public boolean hasMore = true;

    public SmartRefreshLayout refreshLayout;
    public BaseRecycleAdapter<T> recycleAdapter;
    public BaseAdapter<T, ? extends RecyclerView.ViewHolder> adapter;

    public Type jsonType;
    /**
     * When true, lazy load and both gestures go through refresh instead of requestData, and
     * onRequestData does nothing.
     */
    public boolean useCursor = false;
    public boolean useByPage;
    public String path;
    public AutoClearAnimationFrameLayout animationLayout;

    public CursorSource<T> cursorAdapter;
    /**
     * Shared map passed to onAddParams and onAfterParams by refresh; nothing here clears it, so
     * entries persist between calls.
     */
    public HashMap<String, String> params = new HashMap<>();
    public int pageSize = 10;

    //是否请求完毕
    private boolean isPageExhausted() {
        // Example: with totalPages 3, pages 1 and 2 allow another load-more and page 3 stops it.
        return page >= totalPages;
    }

    /**
     * Records total and derives totalPages only while on the first page, so later pages cannot
     * change the count; the ceiling division turns total 25 with pageSize 10 into 2 + 1 = 3 pages,
     * and total 20 into 2.
     */
    public void updatePaging(int total) {
        if (page <= 1) {
            this.total = total;
            totalPages = total / pageSize + (total % pageSize == 0 ? 0 : 1);
        }
    }

    private boolean isFirstPage() {
        return page == 1;
    }

    @Override
    public void onLazyLoad() {
        // Lazy loading starts only the cursor flow; the paged and list flows start from
        // onRequestData instead.
        if (useCursor) {
            page = 1;
            refresh(true);
        }
    }

    @Override
    public void onRequestData(boolean must) {
        if (!useCursor) {
            page = 1;
            requestData(true, 0);
        }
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
                if (useByPage) {
                    // Once the last known page is loaded, the footer is closed without sending a
                    // request.
                    if (isPageExhausted()) {
                        refreshLayout.finishLoadMore();
                        return;
                    }
                    // page is advanced before the request is made; requestData and the page
                    // callbacks' onFailure step it back, so a failed load-more can be retried for
                    // the same page.
                    if (totalPages > 1) {
                        if (totalPages > 0 && page <= totalPages) {
                            page++;
                        }
                    } else {
                        page++;
                    }

                }
                if (useCursor) {
                    refresh(false);
                } else {
                    requestData(false, 0);

                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (loading) {
                    return;
                }
                // Restarting at page 1 lets the first-page response reset total and totalPages.
                page = 1;
                if (useCursor) {
                    refresh(true);
                } else {
                    requestData(true, 0);
                }
            }
        });

        if (null != animationLayout) {
            // The animation runs from view binding until onWillComplete of a page request stops
            // it.
            animationLayout.startLoadingAnimation();
        }

    }

    public abstract void initAdapter();

    @Override
    public void onSetListener(@NonNull View view) {

    }

    @Override
    public void onCreateOnce() {

    }

    public void onAddParams(HashMap<String, String> params) {

    }

    public void onAfterParams(HashMap<String, String> params) {

    }

    /**
     * Cursor-mode entry point: after the network check it lets subclasses fill params, records
     * refreshing, sets loading, then calls onAfterParams; it builds no task itself, so loading
     * stays true until subclass code clears it.
     */
    public void refresh(boolean refreshing) {
        if (!checkNetwork()) {
            UIToast.show(getActivity(), "网络连接不可用");
            return;
        }
        onAddParams(params);
        this.refreshing = refreshing;
        loading = true;

        onAfterParams(params);
    }

    public void requestData(boolean refreshing, int type) {
        if (!checkNetwork()) {
            // Undoes the page++ done by onLoadMore so the next load-more asks for the same page
            // again; refreshes and page 1 are left alone.
            if (useByPage && !refreshing && page > 1) {
                page--;
            }
            UIToast.show(getActivity(), "网络连接不可用");
            return;
        }
        this.refreshing = refreshing;
        loading = true;
        // The task is built after refreshing is stored, because addCursorParams reads that field
        // to decide whether to send a cursor.
        BaseRequestTask task = createRequest();
        Logger.w("devtag--  ", " useByPage  " + useByPage);
        if (useByPage) {
            addPageParams(task);
            Logger.w("devtag--  ", " hasMoreBoolean  " + hasMore);
            // This branch must match the one taken in createRequest so the callback's type fits
            // the bean that was parsed.
            if (hasMore) {
                requestPage(task);
            } else {
                requestPageInt(task);

            }
        } else {
            Logger.w("devtag--  ", " doHttpTask  ");
            addCursorParams(task);
            requestList(task);

        }
    }

    public void addPageParams(BaseRequestTask task) {
        task.addParams("page", page + "");
        task.addParams("limit", pageSize + "");
    }

    public void addCursorParams(BaseRequestTask task) {

        // Refreshes send only the limit; load-more takes the last cursor from the first adapter
        // that is set, in the order recycleAdapter, adapter, cursorAdapter, and sends an empty
        // string if none is set.
        if (!refreshing) {
            String cursorValue = "";
            if (null != recycleAdapter) {
                cursorValue = recycleAdapter.getLastCursor();
            } else if (null != adapter) {
                cursorValue = adapter.getLastCursor();
            } else if (null != cursorAdapter) {
                cursorValue = cursorAdapter.getLastCursor();
            }
            task.addParams("cursor", cursorValue);
        }
        task.addParams("limit", pageSize + "");
    }


    /**
     * Returns an anonymous task that parses the response body into responseBean with the shared
     * Gson instance and jsonType; the generic argument differs per branch, but parsing depends on
     * jsonType alone.
     */
    private BaseRequestTask createRequest() {
        if (useByPage) {
            if (hasMore) {

                return new BaseRequestTask<ResponseDataBean<T>>() {
                    @Override
                    public String getPath() {
                        return path;
                    }

                    @Override
                    public void onRequestResult(Reader reader) throws Exception {
                        responseBean = InternalTask.gson.fromJson(reader, jsonType);
                        Logger.e("devtag--", " bbb  " + responseBean.toString());

                    }
                };
            } else {
                return new BaseRequestTask<ResponseDataBeanInt<T>>() {
                    @Override
                    public String getPath() {
                        return path;
                    }

                    @Override
                    public void onRequestResult(Reader reader) throws Exception {
                        Logger.e("devtag--", "   reader" + reader);
                        Logger.e("devtag--", " aaaa jsonTypeToken  " + jsonType);
                        // A parse error is logged and swallowed here, leaving responseBean as it
                        // was instead of reaching the failure path.
                        try {
                            responseBean = InternalTask.gson.fromJson(reader, jsonType);
                            Logger.e("devtag--", " aaaa responseBean   " + responseBean);
                        } catch (Exception e) {
                            Logger.e("devtag--", " aaaa responseBean Exception   " + e);
                            e.printStackTrace();
                        }

                        Logger.e("devtag--", " aaaa responseBean toString  " + responseBean);
                    }
                };
            }

        } else {
            return new BaseRequestTask<List<T>>() {
                @Override
                public String getPath() {
                    return path;
                }

                @Override
                public void onRequestResult(Reader reader) throws Exception {
                    responseBean = InternalTask.gson.fromJson(reader, jsonType);


                }
            };
        }


    }

    public void requestList(BaseRequestTask task) {
        disposables.add(HttpTool.start(task, new Response<List<T>>() {

            @Override
            public void onSuccess(List<T> data) {
                loading = false;
                if (refreshing) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                // A null or empty list is reported through showError rather than showData, so the
                // subclass decides how an empty state looks.
                if (null == data || data.size() == 0) {
                    showError("空数据");

                    return;
                }

                showData(data);
            }

            @Override
            public void onFailure(int code, String message) {
                loading = false;
                showError(message);
                if (refreshing) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }

        }));
    }

    public void requestPage(BaseRequestTask task) {
        disposables.add(HttpTool.start(task, new Response<ResponseDataBean<T>>() {
            @Override
            public void onSuccess(ResponseDataBean<T> data) {
                loading = false;
                if (refreshing) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                // Only a non-empty first page updates total and totalPages, with the same ceiling
                // division as updatePaging: total 7 with pageSize 10 gives 0 + 1 = 1 page.
                if (null == data || data.getList().size() == 0) {
                    showError("空数据");
                } else {
                    if (page <= 1) {
                        total = data.getTotal();
                        totalPages = total / pageSize +
                                (total % pageSize != 0 ? 1 : 0);
                    }
                }
                // A non-null response with an empty list reaches showData too, after showError has
                // already been called.
                if (null != data) {
                    showData(data.getList());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                loading = false;
                // Reverts the page++ from onLoadMore so the failed page is requested again on the
                // next load-more.
                if (!refreshing && page > 1) {
                    page--;
                }
                showError(message);
                if (refreshing) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onWillComplete(int code) {
                // Stops the animation that bindViews started.
                if (null != animationLayout) {
                    animationLayout.stopLoadingAnimation();
                }
            }


        }));
    }


    public void requestPageInt(BaseRequestTask task) {
        disposables.add(HttpTool.start(task, new Response<ResponseDataBeanInt<T>>() {
            @Override
            public void onSuccess(ResponseDataBeanInt<T> data) {
                loading = false;
                if (refreshing) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                if (null == data || data.getList().size() == 0) {
                    showError("空数据");
                } else {
                    if (page <= 1) {
                        total = data.getTotal();
                        totalPages = total / pageSize +
                                (total % pageSize != 0 ? 1 : 0);
                    }
                    Logger.w("devtag--  ", "doHttpTaskByPage2 === onSuccess === data  " + new com.google.gson.Gson().toJson(data));

                    showData(data.getList());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                loading = false;
                if (!refreshing && page > 1) {
                    page--;
                }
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
     * When offline, ends both indicators in their failed state so neither spinner is left running,
     * then calls onNoNetwork and returns false; callers show the toast.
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
        // A null context is treated as no connection.
        if (context == null) {
            return false;
        }
        ConnectivityManager mgrConn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mgrConn.getActiveNetworkInfo();

        return (info != null && info.isAvailable());
    }

}
