/*
 * Lists the posts of the user whose id CurrentData holds, in a pull-to-refresh list that pages by
 * cursor, and keeps rows in step with the detail and comment screens it opens. loadData sends a
 * GroupNewsTask with the user id and cursor; its callbacks append the returned page, store the
 * next cursor and load-more flag, or show an empty or network-error widget when the list has no
 * rows. msgLayout is one overlay shared by the loading, empty and error widgets, each replacing
 * whatever it held. Item taps start screens with request codes, and onActivityResult patches the
 * matching row in place rather than reloading.
 */
package com.norvino.sopan.ui.me;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.SimpleResponse;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.basic.recycler.PaddingDecoration;
import com.ixrorel.basic.recycler.SpacesDecoration;
import com.ixrorel.basic.refresh.RefreshLayout;
import com.ixrorel.basic.refresh.ViewHolder;
import com.zendemex.base.network.NetworkChecker;
import com.ixrorel.basic.utils.UIUtils;
import com.norvino.sopan.R;
import com.norvino.sopan.adapter.GroupNewsAdapter;
import com.norvino.sopan.bean.CommentBean;
import com.norvino.sopan.bean.GroupNewsBean;
import com.norvino.sopan.ui.circle.GroupNewsDetailsActivity;
import com.norvino.sopan.ui.home.news.CommentSubmitActivity;
import com.norvino.sopan.video.activity.MediaDetailsActivity;
import com.zendemex.base.BaseActivity;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.base.view.AutoClearAnimationFrameLayout;
import com.zendemex.base.widgets.EmptyContentWidget;
import com.zendemex.base.widgets.LoadingWidget;
import com.zendemex.base.widgets.NetworkDisableWidget;

import app.task.GroupNewsTask;

import java.util.ArrayList;

/**
 * 我的动态
 */
public class MyDynamicActivity extends BaseActivity {
    public AutoClearAnimationFrameLayout msgLayout;
    public RefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public GroupNewsAdapter adapter;
    /**
     * Paging position sent with every request: reset to 0 on a refresh, then replaced by the
     * cursor each successful reply carries, so a load-more call asks for the page after the last
     * one received.
     */
    public long cursor;
    /**
     * Raised on each refresh so replies to requests started before it can be told apart.
     */
    private int requestGeneration;

    public static void start(Context context){
        Intent intent = new Intent(context,MyDynamicActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_my_dynamic;
    }

    @Override
    public int getPageMode() {
        return 0;
    }

    @Override
    public void initParams() {

    }

    @Override
    public boolean onInitData() {
        return true;
    }

    @Override
    public void onFindView() {
        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.recycler_view);
        msgLayout = findViewById(R.id.layout_msg);
    }

    @Override
    public void onInitView() {
        ViewHolder refreshHolder = findViewById(R.id.refresh_header_view);
        refreshLayout.setViewHolder(refreshHolder);
        refreshLayout.setRecyclerView(recyclerView);

        // The adapter is created here and used by onSetListener, so this method has to run before
        // listeners are set or that call would hit a null adapter.
        adapter = new GroupNewsAdapter(GroupNewsAdapter.TYPE_ESSENCE);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(
                legacyActivity,
                RecyclerView.VERTICAL,
                false
        ));
        // Adds 10 dp of spacing between rows.
        recyclerView.addItemDecoration(new SpacesDecoration(
                RecyclerView.VERTICAL,
                UIUtils.dp2px(legacyActivity, 10)
        ));
        recyclerView.addItemDecoration(new PaddingDecoration(
                RecyclerView.VERTICAL,
                UIUtils.dp2px(legacyActivity, 10),
                UIUtils.dp2px(legacyActivity, 30)
        ));
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onRequestData() {
        // Shows the loading widget in msgLayout; a successful reply hides the overlay, and a
        // failure with no rows swaps in the empty or network-error widget.
        showLoading2();
        loadData(true);

    }

    @Override
    public void onSetListener() {
        // Load-more keeps the current cursor and generation, so the next page is appended to the
        // rows already listed.
        adapter.setLoadingListener(() -> loadData(false));
        adapter.setOnItemActionListener(recyclerView, new GroupNewsAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(legacyActivity, GroupNewsDetailsActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("momentId", adapter.getItem(position).getId());
                // Started with REQUEST_EDIT_NEWS so the result comes back to onActivityResult,
                // which uses the returned position to replace or remove this row.
                startActivityForResult(intent, REQUEST_EDIT_NEWS);
            }

            @Override
            public void onVideoClick(int position, View childView, int viewId) {
                Intent intent = new Intent(legacyActivity, MediaDetailsActivity.class);
                intent.putExtra("videos", adapter.getItem(position).getVideos());
                // Here "position" carries the tapped child's viewId, not the row position.
                intent.putExtra("position", viewId);
                // The shared element named "videos" lets the tapped view animate into the media
                // screen.
                startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(legacyActivity, childView, "videos").toBundle());
            }

            @Override
            public void onWidgetClick(int position) {

            }

            @Override
            public void onImageClick(int position, View childView, int viewId) {
                Intent intent = new Intent(legacyActivity, MediaDetailsActivity.class);
                intent.putExtra("images", adapter.getItem(position).getImages());
                intent.putExtra("position", viewId);
                // Same as the video case, but passes the images and uses the shared element name
                // "images".
                startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(legacyActivity, childView, "images").toBundle());
            }

            @Override
            public void onCommentClick(int viewId, int position, @Nullable CommentBean replyComment) {
                // 回复
                GroupNewsBean groupNewsBean = adapter.getItem(position);
                Intent intent = new Intent(legacyActivity, CommentSubmitActivity.class);
                intent.putExtra("businessId", "60005");
                intent.putExtra("contact_id", groupNewsBean.getId());
                intent.putExtra("contact_uid", groupNewsBean.getUid());
                // The row position is sent along so onActivityResult can find the row when the
                // result hands it back; replyComment may be null.
                intent.putExtra("position", position);
                intent.putExtra("reply", replyComment);
                Bundle bundle = ActivityOptions.makeCustomAnimation(legacyActivity, R.anim.anim_alpha_in, R.anim.anim_alpha_out).toBundle();
                startActivityForResult(intent, REQUEST_COMMENT, bundle);
            }
        });
        // Pull-to-refresh restarts from cursor 0 and makes any request still in flight stale.
        refreshLayout.setOnRefreshListener(() -> loadData(true));
    }

    private void loadData(boolean isRefresh) {
        if (isRefresh) {
            cursor = 0;
            // For example, a load-more request started at generation 3 whose reply arrives after a
            // refresh raised the counter to 4 is dropped, so an old page is never appended to the
            // new list.
            requestGeneration++;
        }
        // Captured per request so the callbacks below compare the generation they were started
        // under with the current one.
        final int generation = requestGeneration;
        InternalTask groupNewsTask = new GroupNewsTask(true);
        groupNewsTask.addParams("userId", CurrentData.getInstance().getUserId());
        groupNewsTask.addParams("cursor", String.valueOf(cursor));
        disposables.add(
                HttpTool.start(
                        groupNewsTask,
                        new SimpleResponse<ResponseDataBean<GroupNewsBean>>(isRefresh) {
                            @Override
                            public void onFailure(int code, String text) {
                                if (generation != requestGeneration) {
                                    return;
                                }
                                // A failure turns off load-more and only changes msgLayout when no
                                // rows are listed; rows already shown stay.
                                adapter.setCanLoading(false);
                                adapter.notifyDataSetChanged();
                                if (adapter.size() == 0) {
                                    // A 404, or a network type other than 0, shows the server's
                                    // text as an empty view; otherwise a retry widget is shown
                                    // whose click runs a full refresh.
                                    if (code == 404 || NetworkChecker.getNetworkType(legacyActivity) != 0) {
                                        showEmptyView(text);
                                    } else {
                                        showNetworkError(v -> loadData(true));
                                    }
                                }
                            }

                            @Override
                            public void onSuccess(ResponseDataBean<GroupNewsBean> response) {
                                if (generation != requestGeneration) {
                                    return;
                                }
                                // Stored before appending so the next loadData(false) continues
                                // after this page.
                                cursor = response.getCursor();
                                adapter.addAll(response.getList());
                                adapter.setCanLoading(response.haveMore());
                                adapter.notifyDataSetChanged();
                                // Hides whichever loading, empty or error widget msgLayout held.
                                msgLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onWillComplete(int code) {
                                // For a refresh request the adapter is emptied here, and the
                                // refresh spinner is stopped for every request.
                                if (isRefresh()) {
                                    adapter.clear();
                                }
                                refreshLayout.setRefreshing(false);
                            }
                        }
                )
        );
    }

    /**
     * Each of the three overlay helpers clears msgLayout first, so it holds exactly one centred
     * widget, and then makes it visible.
     */
    private void showEmptyView(String text) {
        EmptyContentWidget emptyContentWidget = new EmptyContentWidget(legacyActivity);
        emptyContentWidget.setText(text);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER;
        msgLayout.removeAllViews();
        msgLayout.addView(emptyContentWidget, layoutParams);
        if (msgLayout.getVisibility() != View.VISIBLE) {
            msgLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showNetworkError(View.OnClickListener onRetryClickListener) {
        NetworkDisableWidget networkDisableWidget = new NetworkDisableWidget(legacyActivity);
        // The whole widget acts as the retry button.
        networkDisableWidget.setOnClickListener(onRetryClickListener);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER;
        msgLayout.removeAllViews();
        msgLayout.addView(networkDisableWidget, layoutParams);
        if (msgLayout.getVisibility() != View.VISIBLE) {
            msgLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showLoading2() {
        LoadingWidget loadingWidget = new LoadingWidget(legacyActivity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER;
        msgLayout.removeAllViews();
        msgLayout.addView(loadingWidget, layoutParams);
        if (msgLayout.getVisibility() != View.VISIBLE) {
            msgLayout.setVisibility(View.VISIBLE);
        }
    }

    public final static int REQUEST_COMMENT = 1;  // 评论和回复
    public final static int REQUEST_EDIT_NEWS = 2; // 编辑新闻 删除自己的新闻

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COMMENT && resultCode == RESULT_OK && data != null) {
            int position = data.getIntExtra("position", -1);
            CommentBean comment = data.getParcelableExtra("content");
            // Ignores results without a valid row index or comment, e.g. position -1 when the
            // extra is missing or a row removed meanwhile.
            if (position >= 0 && position < adapter.size() && comment != null) {
                // The comment list is created on first use so the add below cannot hit null.
                if (adapter.getItem(position).getComments() == null) {
                    adapter.getItem(position).setComments(new ArrayList<>());
                }
                // The new comment goes to index 0 so it is listed first, and the count is raised
                // by one to match.
                adapter.getItem(position).getComments().add(0, comment);
                adapter.getItem(position).setCommentCount(adapter.getItem(position).getCommentCount() + 1);
                adapter.notifyItemChanged(position);
            }
        } else if (requestCode == REQUEST_EDIT_NEWS && resultCode == RESULT_OK && data != null) {
            int position = data.getIntExtra("position", -1);
            // A missing position (-1) or one past the current list means there is nothing to update.
            if (position < 0 || position >= adapter.size()) {
                return;
            }
            int haddel = data.getIntExtra("haddel", 0);
            GroupNewsBean groupNewsBean = data.getParcelableExtra("news");
            // With no post returned, the row is removed only when haddel is 1; any other haddel
            // leaves it, and a returned post replaces the row.
            if (groupNewsBean == null) {
                if (haddel == 1) {
                    adapter.remove(position);
                    adapter.notifyItemRemoved(position);
                }
            } else {
                adapter.set(position, groupNewsBean);
                adapter.notifyItemChanged(position);
            }
        }
    }
}
