/*
 * Lists the members of one hobby group, a page at a time, either read-only (type 0) or in
 * management mode (any other type). Management mode lets a row remove another member or leave the
 * group. The cursor field carries the paging position between loadMembers calls, and the adapter's
 * loading callback drives the later pages. errorLayout is an overlay that shows a loading, empty
 * or network-error widget over the list. finish() always returns the member count as it now stands
 * locally.
 */
package com.norvino.sopan.ui.circle;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.zendemex.base.network.NetworkChecker;
import com.ixrorel.basic.view.UIToast;
import com.norvino.sopan.MyApplication;
import com.norvino.sopan.R;
import com.norvino.sopan.adapter.HobbyMemberAdapter;
import com.norvino.sopan.base.IActivity;
import com.norvino.sopan.bean.EventBusBean;
import com.norvino.sopan.bean.HobbyBean;
import com.norvino.sopan.bean.HobbyChildWrapperBean;
import com.norvino.sopan.widget.LetterTitleDecoration;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.base.view.AutoClearAnimationFrameLayout;
import com.zendemex.base.widgets.EmptyContentWidget;
import com.zendemex.base.widgets.LoadingWidget;
import com.zendemex.base.widgets.NetworkDisableWidget;
import com.zendemex.base.widgets.TopNavigationWidgets;

import app.task.HobbyMemberTask;
import app.task.KickMemberTask;
import app.task.LeaveHobbyTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 圈子-成员列表
 */
public class HobbyMemberListActivity extends IActivity implements View.OnClickListener {

    /**
     * Request code for the application list page; a RESULT_OK from it reloads the members from the
     * first page.
     */
    public static final int REQUEST_APPLY_LIST = 1;

    public TopNavigationWidgets navigationBar;
    public RecyclerView recyclerView;
    /**
     * Overlay that holds at most one status widget at a time, because each show method removes the
     * previous one first.
     */
    public AutoClearAnimationFrameLayout errorLayout;

    public HobbyMemberAdapter adapter;

    public HobbyBean hobby;
    /**
     * Paging position taken from the last response and sent as the "cursor" parameter; it is reset
     * to 0 on every refresh.
     */
    public long cursor;
    /**
     * Read from the "type" extra with a default of 0; any non-zero value selects management mode.
     */
    public int listType;

    @Override
    public void initExtras() {

    }

    @Override
    public boolean onInitData() {
        hobby = getIntent().getParcelableExtra("hobbyBean");
        listType = getIntent().getIntExtra("type", 0);
        // Returns false when no "hobbyBean" extra was passed, since every request and finish()
        // dereference hobby.
        return hobby != null;
    }

    @Override
    public void onFindView() {
        navigationBar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recycler_view);
        errorLayout = findViewById(R.id.layout_error);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_hobby_member_list;
    }

    @Override
    public int getTitleBarMode() {
        return 0;
    }

    @Override
    public void onInitView() {
        // The adapter is built here, not in onInitData, with true for any non-zero listType.
        adapter = new HobbyMemberAdapter(listType != 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new LetterTitleDecoration(
                new LetterTitleDecoration.Style(context)));
        recyclerView.setAdapter(adapter);
        if (listType == 0) {
            navigationBar.setTitle("成员");
        } else {
            navigationBar.setTitle("成员管理");
        }
    }

    @Override
    public void onRequestData() {
        // The loading overlay shown here is hidden again in onWillComplete when the request ends.
        showLoading();
        loadMembers(true);
    }

    @Override
    public void onSetListener() {
        // Later pages pass false so the stored cursor is kept, and each response's haveMore goes
        // to setCanLoading.
        adapter.setLoadingListener(() -> loadMembers(false));
        adapter.setOnItemClickListener(recyclerView, (parent, view, position) -> {
            if (view.getId() == R.id.btn_kick_out) {
                // Pressing the remove button on the current user's own row leaves the group
                // instead of removing that user.
                if (CurrentData.getInstance().getUserId().equals(adapter.getItem(position).getUserId())) {
                    leaveHobby();
                } else {
                    kickMember(adapter.getItem(position).getUserId(), position);
                }
            } else {
                // Rows without a user id are not clickable through to a profile.
                if (adapter.getItem(position).getUserId() != null) {
                    Intent intent = new Intent(context, AdultActivity.class);
                    intent.putExtra("userId", adapter.getItem(position).getUserId());
                    intent.putExtra("index_page", 1);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 移除用户
     */
    private void kickMember(String userId, final int position) {
        InternalTask task = new KickMemberTask();
        task.addParams("groupId", hobby.getId());
        task.addParams("userId", userId);
        disposables.add(HttpTool.start(task, new Response<Object>() {

            @Override
            public void onSuccess(Object data) {
                // The local count drops by one, and finish() returns it under "count". The
                // row is located by user id when the response arrives.
                hobby.setAllCount(hobby.getAllCount() - 1);
                for (int i = 0; i < adapter.size(); i++) {
                    if (userId.equals(adapter.getItem(i).getUserId())) {
                        adapter.remove(i);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String message) {
                UIToast.show(MyApplication.getInstance(), message);
            }
        }));
    }

    /**
     * 退出圈子
     */
    private void leaveHobby() {
        InternalTask task = new LeaveHobbyTask();
        task.addParams("groupId", hobby.getId());
        disposables.add(HttpTool.start(task, new Response<Object>() {

            @Override
            public void onSuccess(Object data) {
                // The count is lowered before finish() so the returned "count" already reflects
                // the departure, and the event is posted to EventBus subscribers before the page
                // closes.
                hobby.setAllCount(hobby.getAllCount() - 1);
                EventBus.getDefault().post(new EventBusBean(10001));
                finish();
            }

            @Override
            public void onFailure(int code, String message) {
                UIToast.show(context, message);
            }

        }));
    }

    /**
     * 加载成员列表
     */
    private void loadMembers(final boolean refresh) {
        if (refresh) {
            // A refresh restarts paging so the request asks for the first page.
            cursor = 0;
        }
        InternalTask task = new HobbyMemberTask();
        task.addParams("groupId", hobby.getId());
        task.addParams("cursor", String.valueOf(cursor));
        disposables.add(HttpTool.start(task, new Response<ResponseDataBean<HobbyChildWrapperBean>>() {

            @Override
            public void onSuccess(ResponseDataBean<HobbyChildWrapperBean> data) {
                // A null page adds no rows, as in HobbyManageActivity.
                if (data == null) return;
                // The server's cursor is stored so the next loadMembers(false) continues from
                // where this page ended.
                cursor = data.getCursor();
                adapter.addAll(data.getList());
                adapter.notifyDataSetChanged();
                adapter.setCanLoading(data.haveMore());
            }

            @Override
            public void onFailure(int code, String message) {
                // The network-error panel appears only when the code is not 404 and NetworkChecker
                // returns 0; its retry reloads from the first page. For example, a 404 with rows
                // already shown changes nothing, and with no rows it shows the message as the
                // empty view.
                if (code != 404 && NetworkChecker.getNetworkType(context) == 0) {
                    showNetworkError(v -> loadMembers(true));
                } else {
                    if (adapter.size() == 0) {
                        showEmptyView(message);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onWillComplete(int code) {
                errorLayout.setVisibility(View.GONE);
                // On a refresh the old rows are dropped here, so the new first page replaces them
                // instead of being appended.
                if (refresh) {
                    adapter.clear();
                }
            }
        }));
    }

    /**
     * 显示空布局
     */
    private void showEmptyView(String message) {
        EmptyContentWidget emptyContent = new EmptyContentWidget(context);
        emptyContent.setText(message);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER;
        // Each show method clears the overlay first, so the loading, empty and network widgets
        // never stack.
        errorLayout.removeAllViews();
        errorLayout.addView(emptyContent, layoutParams);
        if (errorLayout.getVisibility() != View.VISIBLE) {
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示网络错误布局
     */
    private void showNetworkError(View.OnClickListener listener) {
        NetworkDisableWidget networkDisableWidget = new NetworkDisableWidget(context);
        networkDisableWidget.setOnClickListener(listener);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER;
        errorLayout.removeAllViews();
        errorLayout.addView(networkDisableWidget, layoutParams);
        if (errorLayout.getVisibility() != View.VISIBLE) {
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示加载中布局
     */
    public void showLoading() {
        LoadingWidget loadingWidget = new LoadingWidget(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER;
        errorLayout.removeAllViews();
        errorLayout.addView(loadingWidget, layoutParams);
        if (errorLayout.getVisibility() != View.VISIBLE) {
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the application list triggers a full reload, since
        // accepted applicants change the members.
        if (resultCode == RESULT_OK && requestCode == REQUEST_APPLY_LIST) {
            loadMembers(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Every clicked view other than the back button opens the application list.
        if (v.getId() == R.id.btn_back) {
            finish();
        } else {
            Intent intent = new Intent(context, HobbyApplyListActivity.class);
            intent.putExtra("hobbyBean", hobby);
            startActivityForResult(intent, REQUEST_APPLY_LIST);
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // The result is always RESULT_OK, even when nothing changed, and it carries the count as
        // kept locally after kicks and leaves.
        intent.putExtra("count", hobby.getAllCount());
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
