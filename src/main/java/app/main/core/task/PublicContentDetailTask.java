/*
 * Has the same request shape and answer type as ContentDetailTask, but is aimed at the public
 * detail path; this class adds no parameters itself.
 */
package app.main.core.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.norvino.sopan.bean.UniversityFeedNormalBean;
import com.zendemex.base.task.CmsAlbumTask;

/**
 * 公开内容详情，不带用户状态：contentId
 */
public class PublicContentDetailTask extends CmsAlbumTask<UniversityFeedNormalBean> {

    public PublicContentDetailTask() {
        super("/cms/app/publicContentDetail", new TypeToken<ResponseBean<UniversityFeedNormalBean>>() {
        }.getType());
    }
}
