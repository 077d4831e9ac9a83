package com.norvino.sopan.ui.message;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.view.UIToast;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.norvino.sopan.R;
import com.norvino.sopan.adapter.MsgDetailListAdapter;
import com.norvino.sopan.base.IActivity;
import com.norvino.sopan.bean.MessageDetailBean;
import com.zendemex.base.view.AutoClearAnimationFrameLayout;
import com.zendemex.base.widgets.TopNavigationWidgets;

import app.task.MessageListTask;
import app.task.DeleteMessageTask;
import common.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic list for the msgType passed as an extra. It loads everything in one request and supports
 * clearing all messages of that type.
 */
public class MessageDetailListActivity extends IActivity {
    public TopNavigationWidgets toolbar;
    public AutoClearAnimationFrameLayout autoClearLayout;
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    public String msgType;
    public String title;
    public MsgDetailListAdapter adapter;
    public List<MessageDetailBean> messages = new ArrayList<>();
    public static final String MSG_TYPE_KEY = "msgType";
    public static final String TITLE_KEY = "title";
    /**
     * Sentinel for removeIndex. Any other value is used as a position in messages.
     */
    private static final int REMOVE_ALL = -1;
    public int removeIndex;
    public View centerView;

    @Override
    public int getContentView() {
        return R.layout.activity_messagedetail_list_layout;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initParams() {
    }

    @Override
    public void onFindView() {
        centerView = findViewById(R.id.center);
        autoClearLayout = findViewById(com.zendemex.health.health_ui.R.id.autoclearanimation);
        toolbar = findViewById(com.zendemex.health.health_ui.R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerview);
        refreshLayout = findViewById(R.id.smart_ref);
    }

    @Override
    public void onInitView() {
        title = (String) getExtra(TITLE_KEY, "消息");
        // "-1" is used when the extra is missing and is sent to the server as is.
        msgType = (String) getExtra(MSG_TYPE_KEY, "-1");
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter = new MsgDetailListAdapter(activity));
        toolbar.setTitle(title);
        // Pull-to-refresh repeats the same single-page request.
        refreshLayout.setOnRefreshListener(refreshLayout -> onRequestData());
        autoClearLayout.showLoading();
    }

    @Override
    public void onSetListener() {
    }

    @Override
    public void onRequestData() {
        MessageListTask task = new MessageListTask();
        task.addParams("msgType", String.valueOf(msgType));
        // Always page 1 with a limit of 200; this screen does not page.
        task.addParams("page", String.valueOf(1));
        task.addParams("limit", "200");
        disposables.add(HttpTool.start(task, new com.ixrorel.basic.http.Response<ResponseDataBean<MessageDetailBean>>() {
            @Override
            public void onSuccess(ResponseDataBean<MessageDetailBean> responseBean) {
                autoClearLayout.dismiss();
                refreshLayout.finishRefresh();
                adapter.setData(responseBean.getList());
                // messages holds the same list handed to the adapter. deleteMessages mutates it
                // and passes it back through setData.
                messages = responseBean.getList();
            }

            @Override
            public void onFailure(int i, String msg) {
                refreshLayout.finishRefresh();
                UIToast.show(activity, msg);
                // Rows already shown are kept on failure; the empty placeholder appears only when
                // the adapter has nothing.
                if (!adapter.hasData()) {
                    autoClearLayout.showEmpty("暂时没有消息哦~", R.drawable.icon_no_msg);
                }
            }
        }));
    }

    @Override
    public void onClick(View v) {
        int terminalsID = v.getId();
        if (terminalsID == R.id.tv_clear_all) {
            showDeleteDialog(REMOVE_ALL);
        }
    }

    public void showDeleteDialog(int removeIndex) {
        // Kept on the field because the delete callback reads it after the request returns.
        this.removeIndex = removeIndex;
        DialogHelper.show(activity, R.layout.dialog_leftoright_layout, (view, dialog) -> {
            TextView txt_title = view.findViewById(R.id.txt_title);
            txt_title.setText(removeIndex == REMOVE_ALL ? "确认删除全部消息吗？" : "确认删除该消息吗");
            view.findViewById(R.id.btn_left).setOnClickListener(v -> dialog.dismiss());
            view.findViewById(com.zendemex.base.R.id.btn_right).setOnClickListener(v -> {
                if (removeIndex == REMOVE_ALL) {
                    deleteMessages();
                }
                dialog.dismiss();
            });
        });
    }

    /**
     * The request carries only msgType, not a message id. On success the local list is updated in
     * place instead of being reloaded.
     */
    private void deleteMessages() {
        DeleteMessageTask task = new DeleteMessageTask();
        task.addParams("msgType", String.valueOf(msgType));
        disposables.add(HttpTool.start(task, new com.ixrorel.basic.http.Response<ResponseBean<Object>>() {
            @Override
            public void onSuccess(ResponseBean<Object> objectResponseBean) {
                UIToast.show(activity, "删除成功");
                dismissLoading();
                if (removeIndex == REMOVE_ALL) {
                    messages.clear();
                } else {
                    messages.remove(removeIndex);
                }
                adapter.setData(messages);
            }

            @Override
            public void onFailure(int code, String msg) {
                UIToast.show(activity, msg);
                dismissLoading();
            }
        }));
    }
}
