package com.norvino.sopan.ui.message;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.cache.UserDefaults;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.basic.view.UIToast;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.norvino.sopan.adapter.HomeMessageGroupAdapter;
import com.norvino.sopan.bean.MessageGroupBean;
import com.norvino.sopan.bean.event.ImEvent;
import com.norvino.sopan.bean.event.LoginStateEvent;
import com.norvino.sopan.ui.MainActivity;
import com.norvino.sopan.ui.base.BaseMainActivity;
import com.norvino.sopan.ui.message.vm.MessageViewModel;
import com.zendemex.base.BaseFragment;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.base.view.AutoClearAnimationFrameLayout;
import com.zendemex.base.view.SwipeItemLayout;
import com.zendemex.health.health_ui.R;
import com.zendemex.ws.ui.DrMainActivity;

import g.r.a.ui.ScreenUtils2;
import app.playback.NotificationHelper;
import com.zendemex.base.task.CmsAlbumTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * Message group tab. It reloads on login, on IM events and on pull-to-refresh, and reloads are
 * serialized through the loading flag and pendingTasks.
 */
public class MessageFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public HomeMessageGroupAdapter adapter;
    public final ArrayList<MessageGroupBean> messageGroups = new ArrayList<>();
    public SmartRefreshLayout refreshLayout;
    public AutoClearAnimationFrameLayout autoClearLayout;
    public MessageViewModel viewModel;
    // 加载进行中时到达的刷新请求先排队，加载结束后再逐个执行
    public final LinkedBlockingDeque<String> pendingTasks = new LinkedBlockingDeque<>();
    /**
     * Only makes the queued strings distinct. The strings are never read; each entry stands for
     * one pending reload.
     */
    public int taskCount = 0;
    public boolean loading = false;
    public int roleType = 0;
    public int displayMode = 0;

    public MessageFragment(int displayMode) {
        this.displayMode = displayMode;
    }

    public MessageFragment() {
    }

    /**
     * Queues one reload and starts it at once if idle. While a load runs, the entry waits until
     * the group list observer or fetchGroups calls runNextTask. Example: three events during one
     * load leave three entries, which run one after another.
     */
    private void enqueueRefresh() {
        taskCount++;
        pendingTasks.add("task" + taskCount);
        runNextTask();
    }

    /**
     * Drops queued reloads. This is used on destroy and on a manual pull, where a fresh load
     * supersedes them.
     */
    private void resetTasks() {
        pendingTasks.clear();
        taskCount = 0;
    }

    /**
     * The && short-circuits, so an entry is polled only when idle. While loading, the queue is
     * left intact.
     */
    private void runNextTask() {
        if (!loading && pendingTasks.poll() != null) {
            loadMessages(false);
        }
    }

    /**
     * Asks the host to recount new messages. Does nothing when detached or when the host is not a
     * BaseMainActivity.
     */
    private void refreshMainTab() {
        if (getActivity() != null) {
            if (getActivity() instanceof BaseMainActivity) {
                ((BaseMainActivity) getActivity()).queryNewMessages();
            }
        }
    }

    /**
     * Same effect as refreshMainTab, called after a group load completes.
     */
    private void updateMainTab() {
        if (getActivity() != null) {
            if (getActivity() instanceof BaseMainActivity) {
                ((BaseMainActivity) getActivity()).queryNewMessages();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return com.norvino.sopan.R.layout.activity_message_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate, so anything the base class calls from onCreate sees it
        // set.
        viewModel = new ViewModelProvider(this).get(MessageViewModel.class);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Clears the queue so no queued reload starts after destruction.
        resetTasks();
        super.onDestroy();
    }

    @Override
    public void bindViews(View view) {

    }

    @Override
    public void onFindView(View view) {
        autoClearLayout = view.findViewById(R.id.autoclearanimation);
        recyclerView = view.findViewById(R.id.recyclerview);
        refreshLayout = view.findViewById(com.norvino.sopan.R.id.smart_ref);
    }

    @Override
    public void onInitView(View view) {
        adapter = new HomeMessageGroupAdapter(getActivity(), new ArrayList<>(0));
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getActivity()));
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity,
                RecyclerView.VERTICAL,
                false);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Guarded because a replaced animator need not be a SimpleItemAnimator.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        recyclerView.setAdapter(adapter);
        autoClearLayout.showLoading();
        // Read once when the view is built; fetchGroups reads the stored value again per request.
        roleType = UserDefaults.getInstance().getValue("roletype", 0);
        // Only display mode 1 gets an 82dp bottom margin on the refresh layout; other modes keep
        // the layout's own margin.
        if (displayMode == 1) {
            ((ViewGroup.MarginLayoutParams) refreshLayout.getLayoutParams()).bottomMargin = ScreenUtils2.INSTANCE.dp2px(82.0F);
        }
    }

    /**
     * The two checks are independent. A login success queues a reload, and state 1 empties the
     * list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginStateEvent event) {
        if (LoginStateEvent.isLoginSuccess(event.state)) {
            enqueueRefresh();
        }
        if (1 == event.state) {
            // Clearing the flag lets runNextTask start queued reloads even if an earlier load
            // never reported back.
            loading = false;
            messageGroups.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 收到 IM 推送后刷新列表
     *
     * @param event Im事件
     */
    @SuppressLint("WrongConstant")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedEvent(ImEvent event) {

        // Statuses 291 and 293 each queue one reload; any other status is ignored.
        if (event.status == 291) {
            enqueueRefresh();
        }
        if (event.status == 293) {
            enqueueRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CurrentData.getInstance().isLogin();
    }

    @Override
    public void onSetListener(@NotNull View view) {
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            // A manual pull drops queued reloads and loads directly, without checking the loading
            // flag.
            resetTasks();
            loadMessages(false);
        });
        adapter.setOnGroupActionListener(new HomeMessageGroupAdapter.OnGroupActionListener() {
            @Override
            public void onRemoveMessage(@NotNull String groupId) {
                viewModel.removeMessage(groupId);
            }

            @Override
            public void onGroupClick(int position, @NotNull MessageGroupBean groupBean) {
                // msgType 2000 opens no screen. It cancels the notification keyed by the groupId
                // hash and refreshes the tab badge.
                if (groupBean.getMsgType() == 2000) {
                    if (!TextUtils.isEmpty(groupBean.getGroupId())) {
                        NotificationHelper.cancel(groupBean.getGroupId().hashCode());
                    }
                    refreshMainTab();
                } else {
                    // parseInt throws NumberFormatException if businessId is null or not numeric.
                    int businessId = Integer.parseInt(groupBean.getBusinessId());
                    switch (businessId) {
                        // Business 2 opens nothing; unlisted ids only show a toast.
                        case 2:
                            // do nothing
                            break;
                        case 3:
                            Intent intent = new Intent(context, PraiseMessageActivity.class);
                            startActivity(intent);
                            break;
                        case 5:
                        case 6:
                            intent = new Intent(context, CommentMessageActivity.class);
                            startActivity(intent);
                            break;
                        case 1:
                        case 12:
                            intent = new Intent(context, SystemMessageActivity.class);
                            intent.putExtra("type", groupBean.getBusinessId());
                            intent.putExtra("icon", groupBean.getIcon());
                            startActivity(intent);

                            // Only system message groups push their unread count to the host
                            // badge.
                            int unreadCount = groupBean.getNoReadNum();
                            showUnreadBadge(unreadCount);
                            break;
                        default:
                            UIToast.show(context, "敬请期待");
                            break;
                    }
                }

                // The count is zeroed locally before any reload. The bounds check covers a
                // position left over from a list that has since shrunk.
                if (position < messageGroups.size()) {
                    messageGroups.get(position).setNoReadNum(0);
                }
                adapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * Appends the response to messageGroups rather than replacing it. Both outcomes clear loading
     * and run the next queued reload.
     */
    public void fetchGroups() {
        InternalTask task = new CmsAlbumTask<List<MessageGroupBean>>(
                "/im/user/getUserGroups",
                new TypeToken<ResponseBean<List<MessageGroupBean>>>() {
                }.getType());
        task.addParams("businessId", "110001");
        task.addParams("roleType", "" + UserDefaults.getInstance().getValue("roletype", 0));
        disposables.add(HttpTool.start(task, new Response<List<MessageGroupBean>>() {
            @Override
            public void onSuccess(List<MessageGroupBean> response) {
                messageGroups.addAll(response);
                adapter.setData(messageGroups);
                loading = false;
                updateMainTab();
                runNextTask();
            }

            @Override
            public void onFailure(int code, String msg) {
                adapter.setData(messageGroups);
                loading = false;
                runNextTask();
            }
        }));
    }

    @Override
    public void onRequestData(boolean isLazyLoad) {

    }

    @Override
    public void initOnCreate() {
        // Once loading ends, both the pull-refresh and load-more animations are stopped.
        viewModel.getRefresh().observe(this, loadingState -> {
            if (!loadingState) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
        viewModel.getRemoveResponse().observe(this, show -> {
            if (!show) {
                autoClearLayout.dismiss();
            }
        });
        // A non-empty result replaces the groups. A null or empty one keeps the old rows and shows
        // the placeholder only when nothing is held. Either way this completes the load, so
        // loading clears and the queue drains.
        viewModel.getMessageList().observe(this, list -> {
            if (list != null && !list.isEmpty()) {
                messageGroups.clear();
                messageGroups.addAll(list);
                adapter.setData(messageGroups);
            } else if (messageGroups.size() == 0) {
                autoClearLayout.showEmpty("暂时没有消息哦~", com.norvino.sopan.R.drawable.icon_no_msg);
            }
            loading = false;
            updateMainTab();
            runNextTask();
        });
    }

    /**
     * load messages
     *
     * @param fromCache 为 true 时先显示加载动画
     */
    private void loadMessages(Boolean fromCache) {
        // Returns before loading is set, so a queued entry already polled is consumed without a
        // load and the queue stays unblocked.
        if (!CurrentData.getInstance().isLogin()) {
            return;
        }
        if (fromCache) {
            autoClearLayout.showLoading();
        }
        loading = true;
        viewModel.getGroupMessageList();
    }

    @Override
    public void onLazyLoad() {
        // First visible load, shown with the loading animation.
        loadMessages(true);
    }

    private void showUnreadBadge(int unreadCount) {
        // Zero or negative counts leave the badge untouched.
        if (unreadCount <= 0) {
            return;
        }
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setPoint(unreadCount, 2, false);
        }
        if (getActivity() instanceof DrMainActivity) {
            ((DrMainActivity) getActivity()).setPoint(unreadCount, 2, false);
        }
    }
}
