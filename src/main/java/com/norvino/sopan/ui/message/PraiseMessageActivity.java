package com.norvino.sopan.ui.message;

import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.HttpTool;
import com.norvino.sopan.adapter.PraiseMessageAdapter;
import com.norvino.sopan.bean.MessageDetailBean;
import com.zendemex.base.BaseAdapter;

import app.task.MessageListTask;

/**
 * Likes received, fetched 20 at a time.
 */
public class PraiseMessageActivity extends BaseMessageDetailActivity {
    public static final int MSG_TYPE_PRAISE = 3;

    @Override
    public BaseAdapter createAdapter() {
        return new PraiseMessageAdapter();
    }

    @Override
    public void bindItemListener() {
        adapter.setOnItemClickListener(recyclerView,
                (type, view, position) -> onNoticeReceived(
                        adapter.getItem(position).getContent().getContentId(),
                        adapter.getItem(position).getContent().getGroupId()));
    }

    @Override
    public void loadData(boolean refresh) {
        if (refresh) {
            page = 0;
        }
        MessageListTask task = new MessageListTask();
        task.addParams("msgType", String.valueOf(MSG_TYPE_PRAISE));
        task.addParams("page", String.valueOf(++page));
        task.addParams("limit", "20");
        disposables.add(HttpTool.start(task, new com.ixrorel.basic.http.Response<ResponseDataBean<MessageDetailBean>>() {
            @Override
            public void onSuccess(ResponseDataBean<MessageDetailBean> responseBean) {
                if (refresh) {
                    adapter.clear();
                }
                adapter.addAll(responseBean.getList());
                adapter.notifyDataSetChanged();
                adapter.setCanLoading(responseBean.haveMore(), false);
                setupWindow();
            }

            @Override
            public void onFailure(int code, String msg) {
                adapter.setCanLoading(false, true);
                setupWindow();
            }
        }));
    }

    @Override
    public String getPageTitle() {
        return "赞";
    }
}
