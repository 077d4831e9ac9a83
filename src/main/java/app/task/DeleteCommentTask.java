/*
 * Sends a delete for one comment on a moment to the path held in the public PATH constant. setIds
 * adds the moment and comment ids, and the answer is parsed as a CommentBean.
 */
package app.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.norvino.sopan.bean.CommentBean;
import com.zendemex.base.task.CmsAlbumTask;

/**
 * 删除动态下的评论：momentId、commentId；返回被删除的评论
 */
public class DeleteCommentTask extends CmsAlbumTask<CommentBean> {
    public static final String PATH = "/group/comment/deleteComment";

    public DeleteCommentTask() {
        super(PATH, new TypeToken<ResponseBean<CommentBean>>() {
        }.getType());
    }

    public void setIds(String momentId, String commentId) {
        addParams("momentId", momentId);
        addParams("commentId", commentId);
    }
}
