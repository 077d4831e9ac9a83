/*
 * Posts a new comment to the CMS comment-add path and reads the created CommentBean back.
 * setCommentParams puts the content id, the content author's uid and the comment text into the
 * request.
 */
package app.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.norvino.sopan.bean.CommentBean;
import com.zendemex.base.task.CmsAlbumTask;

/**
 * 发表评论：businessId，评论的内容及其作者
 */
public class CommentRequestTask extends CmsAlbumTask<CommentBean> {

    public CommentRequestTask() {
        super("/comment/add", new TypeToken<ResponseBean<CommentBean>>() {
        }.getType());
    }

    public void setCommentParams(String contentId, String contentUid, String content) {
        addParams("contentId", contentId);
        addParams("contentUid", contentUid);
        addParams("content", content);
    }
}
