/*
 * Requests comments from the CMS comment-list path, with the answer read as a ResponseDataBean of
 * CommentBean.
 */
package app.main.core.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.norvino.sopan.bean.CommentBean;
import com.zendemex.base.task.CmsAlbumTask;

/**
 * 一条内容的评论，按 page 分页
 */
public class CommentListTask extends CmsAlbumTask<ResponseDataBean<CommentBean>> {

    public CommentListTask() {
        super("/comment/list", new TypeToken<ResponseBean<ResponseDataBean<CommentBean>>>() {
        }.getType());
    }

    /**
     * Adds the content id as the contentId parameter; this is the only parameter this class sets.
     */
    public void setContentId(String contentId) {
        addParams("contentId", contentId);
    }
}
