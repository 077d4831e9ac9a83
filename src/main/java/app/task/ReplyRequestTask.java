/*
 * Posts a reply: setReplyParams adds its four values through addParams, each under its own name,
 * and the Gson type given to the constructor parses the answer's data as a CommentBean.
 */
package app.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.norvino.sopan.bean.CommentBean;
import com.zendemex.base.task.CmsAlbumTask;

/**
 * 回复评论：parentId 为所属的评论，toUserId 为被回复的人
 */
public class ReplyRequestTask extends CmsAlbumTask<CommentBean> {

    public ReplyRequestTask() {
        super("/comment/reply", new TypeToken<ResponseBean<CommentBean>>() {
        }.getType());
    }

    public void setReplyParams(String contentId, String parentId, String toUserId, String content) {
        addParams("contentId", contentId);
        addParams("parentId", parentId);
        addParams("toUserId", toUserId);
        addParams("content", content);
    }
}
