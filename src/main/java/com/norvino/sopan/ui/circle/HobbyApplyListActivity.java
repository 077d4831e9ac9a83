/*
 * Lists applications or invitations for an interest group, chosen by the intent's type (0 for
 * group applications, any other value for invitations), with pull-to-refresh and cursor-based
 * paging. loadData drives the list fetches: a refresh resets the cursor and replaces the rows, a
 * load-more appends. When a fetch fails and the list is empty, stateLayout shows an empty or
 * offline widget. Rows are also updated in place by type 10000 EventBus events and by
 * updateInviteStatus, which marks the page as changed so finish reports RESULT_OK.
 */
package com.norvino.sopan.ui.circle;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.SimpleResponse;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.basic.refresh.RefreshLayout;
import com.ixrorel.basic.refresh.ViewHolder;
import com.zendemex.base.network.NetworkChecker;
import com.ixrorel.basic.view.UIToast;
import com.norvino.sopan.R;
import com.norvino.sopan.adapter.HobbyGroupApplyAdapter;
import com.norvino.sopan.base.IActivity;
import com.norvino.sopan.bean.EventBusBean;
import com.norvino.sopan.bean.HobbyApplyWrapperBean;
import com.norvino.sopan.bean.HobbyBean;
import com.norvino.sopan.ui.message.HobbyApplyDetailActivity;
import com.norvino.sopan.ui.message.MessageManager;
import com.zendemex.base.view.AutoClearAnimationFrameLayout;
import com.zendemex.base.view.SubmitButton;
import com.zendemex.base.widgets.EmptyContentWidget;
import com.zendemex.base.widgets.LoadingWidget;
import com.zendemex.base.widgets.NetworkDisableWidget;

import app.task.InviteStatusTask;
import app.task.InviteListTask;
import app.task.GroupApplyListTask;
import app.common.StringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 兴趣圈子-申请消息列表
 */
public class HobbyApplyListActivity extends IActivity {

    /**
     * Overlay that shows one loading, empty or offline widget at a time above the list; it is
     * hidden after a successful load.
     */
    public AutoClearAnimationFrameLayout stateLayout;
    public RecyclerView recyclerView;

    public HobbyGroupApplyAdapter adapter;

    public RefreshLayout refreshLayout;

    /**
     * Paging cursor: 0 requests the first page, and each successful response stores the cursor for
     * the next load-more.
     */
    public long cursor;

    /**
     * Optional group from the intent; when present its id filters the list and is sent with invite
     * status updates.
     */
    public HobbyBean hobby;

    /**
     * Set after a successful status update; finish turns it into RESULT_OK.
     */
    public boolean changed;

    /**
     * 0 loads group applications through GroupApplyListTask; any other value loads invitations
     * through InviteListTask.
     */
    public int type = 0;

    @Override
    public int getContentView() {
        return R.layout.activity_hobby_apply_list;
    }

    @Override
    public int getPageMode() {
        return 0;
    }

    @Override
    public void onPageLoaded() {
    }

    @Override
    public void onFindView() {
        stateLayout = findViewById(R.id.layout_msg);
        recyclerView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.refresh);
    }

    @Override
    public boolean onInitData() {
        hobby = getIntent().getParcelableExtra("hobbyBean");
        type = getIntent().getIntExtra("type",0);
        return true;
    }

    @Override
    public void onInitView() {

        ViewHolder viewHolder = findViewById(R.id.refresh_header_view);
        refreshLayout.setViewHolder(viewHolder);
        refreshLayout.setRecyclerView(recyclerView);

        adapter = new HobbyGroupApplyAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(legacyActivity, RecyclerView.VERTICAL, false));
    }

    @Override
    public void onClick(View v) {
        // Every click routed to this handler closes the page, whichever view was clicked.
        finish();
    }

    /**
     * Type 10000 carries {application id, new type}: the row of that application is updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedEvent(EventBusBean bean) {
        if (bean.type == 10000) {
            // The payload must be an Object[] holding a String id and an Integer type; any other
            // shape throws ClassCastException.
            Object[] object = (Object[]) bean.objects;
            String itemId = (String) object[0];
            int type = (int) object[1];
            int position = -1;
            // The linear search stops at the first row whose id matches; if none matches, nothing
            // is redrawn, otherwise only that row is.
            for (int i = 0; i < adapter.getItems().size(); i++) {
                if (StringUtils.isEqual(adapter.getItems().get(i).getId(), itemId)) {
                    adapter.getItems().get(i).setType(type);
                    position = i;
                    break;
                }
            }
            if (position != -1) {
                adapter.notifyItemChanged(position);
            }
        }
    }


    @Override
    public void onRequestData() {
        // The first load shows the spinner overlay and requests from cursor 0; the outcome of the
        // fetch decides what replaces it.
        showLoading();
        loadData(true);
    }

    public void showLoading() {
        LoadingWidget loadingWidget = new LoadingWidget(legacyActivity);
        // -2 is WRAP_CONTENT, so the widget keeps its own size and sits centred in the overlay.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        layoutParams.gravity = Gravity.CENTER;
        // Clearing first keeps exactly one state widget in the overlay; showEmpty and
        // showNetworkDisabled follow the same pattern.
        stateLayout.removeAllViews();
        stateLayout.addView(loadingWidget, layoutParams);
        if (stateLayout.getVisibility() != View.VISIBLE) {
            stateLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showEmpty(String message) {
        EmptyContentWidget emptyContentWidget = new EmptyContentWidget(legacyActivity);
        emptyContentWidget.setText(message);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        layoutParams.gravity = Gravity.CENTER;
        stateLayout.removeAllViews();
        stateLayout.addView(emptyContentWidget, layoutParams);
        if (stateLayout.getVisibility() != View.VISIBLE) {
            stateLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showNetworkDisabled(View.OnClickListener listener) {
        NetworkDisableWidget networkDisableWidget = new NetworkDisableWidget(legacyActivity);
        networkDisableWidget.setOnClickListener(listener);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        layoutParams.gravity = Gravity.CENTER;
        stateLayout.removeAllViews();
        stateLayout.addView(networkDisableWidget, layoutParams);
        if (stateLayout.getVisibility() != View.VISIBLE) {
            stateLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSetListener() {
        // Reaching the end of the list loads the next page from the current cursor without
        // clearing rows.
        adapter.setLoadingListener(() -> loadData(false));
        adapter.setOnItemClickListener(recyclerView, (layoutId, view, position) -> {
            // Clicks on positions that have no item are ignored.
            if (adapter.getItem(position) == null) {
                return;
            }
            switch (view.getId()) {
                case R.id.btn_action:
                    Intent intent1 = new Intent(HobbyApplyListActivity.this, HobbyApplyDetailActivity.class);
                    // The detail screen receives the whole row bean.
                    intent1.putExtra("HobbyApplyWrapperBean", adapter.getItem(position));
                    startActivity(intent1);
                    break;
                case R.id.image:
                    Intent intent = new Intent(activity, AdultActivity.class);
                    intent.putExtra("userId", adapter.getItem(position).getUserId());
                    startActivity(intent);
                    break;
            }
        });
        // Pull-to-refresh restarts from the first page.
        refreshLayout.setOnRefreshListener(() -> loadData(true));

    }

    private void loadData(boolean isRefresh) {
        InternalTask<ResponseDataBean<HobbyApplyWrapperBean>> task;
        if (type == 0) {
            task = new GroupApplyListTask();
        } else {
            task = new InviteListTask();
        }
        // A refresh sets cursor to 0 before it is added as a parameter; a load-more sends the
        // cursor saved by the last success.
        if (isRefresh) {
            cursor = 0;
        }
        if (hobby != null) {
            task.addParams("groupId", hobby.getId());
        }
        task.addParams("cursor", String.valueOf(cursor));
        // The isRefresh flag is handed to SimpleResponse and read back through isRefresh() in the
        // callbacks.
        disposables.add(HttpTool.start(task, new SimpleResponse<ResponseDataBean<HobbyApplyWrapperBean>>(isRefresh) {
            @Override
            public void onWillComplete(int code) {
                // On a refresh the list is emptied here as well as in onSuccess, and the refresh
                // spinner is stopped.
                if (isRefresh()) {
                    adapter.clear();
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(ResponseDataBean<HobbyApplyWrapperBean> response) {
                // Each successful page, load-more pages included, clears the MessageManager value
                // map and sets the notice badge count to 0.
                MessageManager.getInstance().getValueMap().clear();
                MessageManager.getInstance().getNoticeBadge().setCount(0);
                // The cursor is stored before the null-list check, so even a page without a list
                // moves it.
                cursor = response.getCursor();
                if (response.getList() == null) {
                    // A missing list is routed to onFailure with code -1000: with an empty adapter
                    // this shows the empty widget with that message, or the offline widget when
                    // the network type is 0.
                    onFailure(-1000, "类别内容为空");
                    return;
                }
                if (isRefresh()) {
                    adapter.clear();
                }
                // haveMore decides whether reaching the end of the list triggers another load.
                adapter.setCanLoading(response.haveMore());
                adapter.addAll(response.getList());
                adapter.notifyDataSetChanged();
                // The overlay is hidden even when the page brought no rows, as long as the list
                // itself was not null.
                stateLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int code, String message) {
                // Paging stops after any failure; when rows are already shown, the failure is
                // silent.
                adapter.setCanLoading(false);
                adapter.notifyDataSetChanged();
                if (adapter.size() != 0) {
                    return;
                }
                // Example: code 404 shows the empty widget whatever the network is; code 500 with
                // network type 0 shows the offline widget, and clicking it reloads from cursor 0.
                if (code == 404 || NetworkChecker.getNetworkType(legacyActivity) != 0) {
                    showEmpty(message);
                } else {
                    showNetworkDisabled(view -> loadData(true));
                }
            }
        }));
    }


    /**
     * Sends finalType as the new status of invitation bean.getId(), with the group id from hobby
     * when the page has one and from the row otherwise, plus the row's child id.
     */
    private void updateInviteStatus(SubmitButton button, HobbyApplyWrapperBean bean, int finalType, int position) {
        InternalTask<Object> task = new InviteStatusTask();
        task.addParams("groupInviteId", bean.getId());
        task.addParams("inviteStatus", String.valueOf(finalType));
        if (hobby != null) {
            task.addParams("groupId", hobby.getId());
        } else {
            task.addParams("groupId", bean.getGroupId());
        }
        task.addParams("childId", bean.getChildId());
        // The spinner started here is stopped in onWillComplete.
        button.startLoading();
        disposables.add(HttpTool.start(task, new Response<Object>() {
            @Override
            public void onWillComplete(int code) {
                button.stopLoading();
            }

            @Override
            public void onFailure(int code, String message) {
                UIToast.show(legacyActivity, message);
            }

            @Override
            public void onSuccess(Object o) {
                // Success updates the row at position locally, redraws the whole list and sets
                // changed; failure only shows the server message.
                adapter.getItem(position).setType(finalType);
                adapter.notifyDataSetChanged();
                changed = true;
            }
        }));
    }

    @Override
    public void finish() {
        // Without a change, setResult is not called here.
        if (changed) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

}
