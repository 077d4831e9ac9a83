/*
 * Posts a comment on a live: setCommentParams adds contentId, contentUid and content through
 * addParams, and the Gson type given to the constructor parses the answer's data as a
 * LiveCommentBean.
 */
package app.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.norvino.sopan.bean.LiveCommentBean;
import com.zendemex.base.task.CmsAlbumTask;

/**
 * 直播评论
 */
public class LiveCommentRequestTask extends CmsAlbumTask<LiveCommentBean> {

    public LiveCommentRequestTask() {
        super("/comment/live/add", new TypeToken<ResponseBean<LiveCommentBean>>() {
        }.getType());
    }

    public void setCommentParams(String contentId, String contentUid, String content) {
        addParams("contentId", contentId);
        addParams("contentUid", contentUid);
        addParams("content", content);
    }
}
