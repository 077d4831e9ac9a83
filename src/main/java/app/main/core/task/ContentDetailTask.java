/*
 * Requests one content item's detail from the CMS detail path and reads the answer as a
 * UniversityFeedNormalBean; this class adds no parameters itself.
 */
package app.main.core.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.norvino.sopan.bean.UniversityFeedNormalBean;
import com.zendemex.base.task.CmsAlbumTask;

/**
 * 文章/视频详情：contentId
 */
public class ContentDetailTask extends CmsAlbumTask<UniversityFeedNormalBean> {

    public ContentDetailTask() {
        super("/cms/app/contentDetail", new TypeToken<ResponseBean<UniversityFeedNormalBean>>() {
        }.getType());
    }
}
