package com.norvino.sopan.ui.message;

import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.HttpTool;
import com.norvino.sopan.adapter.ReceiveCommentAdapter;
import com.norvino.sopan.bean.MessageDetailBean;
import com.zendemex.base.BaseAdapter;

import app.task.MessageListTask;

/**
 * Comment-reply list, fetched 20 at a time.
 */
public class CommentMessageActivity extends BaseMessageDetailActivity {
    public static final int MSG_TYPE_COMMENT = 6;

    @Override
    public BaseAdapter createAdapter() {
        return new ReceiveCommentAdapter();
    }

    @Override
    public void bindItemListener() {
        // Passes the tapped row's content id and group id to onNoticeReceived, which does nothing
        // unless overridden.
        adapter.setOnItemClickListener(recyclerView,
                (type, view, position) -> onNoticeReceived(
                        adapter.getItem(position).getContent().getContentId(),
                        adapter.getItem(position).getContent().getGroupId()));
    }

    @Override
    public void loadData(boolean refresh) {
        // A refresh resets the counter, so the pre-increment below sends page 1; each later call
        // sends 2, 3 and so on.
        if (refresh) {
            page = 0;
        }
        MessageListTask task = new MessageListTask();
        task.addParams("msgType", msgType());
        task.addParams("page", String.valueOf(++page));
        task.addParams("limit", "20");
        disposables.add(HttpTool.start(task, new com.ixrorel.basic.http.Response<ResponseDataBean<MessageDetailBean>>() {
            @Override
            public void onWillComplete(int code) {

            }

            @Override
            public void onSuccess(ResponseDataBean<MessageDetailBean> responseBean) {
                // Clearing happens only once the response arrives, so the old rows stay visible
                // while the request is in flight.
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
                // A failed load stops further load-more; setupWindow shows the placeholder only if
                // no rows are held.
                adapter.setCanLoading(false, true);
                setupWindow();
            }

        }));
    }

    /** The message kind this list asks for. */
    public String msgType() {
        return String.valueOf(MSG_TYPE_COMMENT);
    }

    @Override
    public String getPageName() {
        return "评论消息";
    }

    @Override
    public String getPageTitle() {
        return "评论回复";
    }
}
