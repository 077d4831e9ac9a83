/*
 * Request for the replies under one comment, with the response typed as a ResponseDataBean page of
 * CommentBean.
 */
package app.common.base.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.norvino.sopan.bean.CommentBean;
import com.zendemex.base.task.CmsAlbumTask;

/**
 * 一条评论的回复，按 page 分页
 */
public class CommentReplyTask extends CmsAlbumTask<ResponseDataBean<CommentBean>> {

    public CommentReplyTask() {
        super("/comment/replyList", new TypeToken<ResponseBean<ResponseDataBean<CommentBean>>>() {
        }.getType());
    }

    /**
     * Sets the two parameters that pick the reply list: the content the comment belongs to, and
     * the comment itself as the parent.
     */
    public void setCommentTarget(String contentId, String commentId) {
        addParams("contentId", contentId);
        addParams("parentId", commentId);
    }
}
