package app.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.norvino.sopan.bean.UniversityFeedBean;
import com.zendemex.base.task.CmsAlbumTask;

/**
 * 一个作者的文章：userId，按 cursor 分页
 */
public class UniversityFeedTask extends CmsAlbumTask<UniversityFeedBean> {
    public static final String PATH = "/university/feed/getUserFeed";

    /** visible: whether the screen that sends it is in the foreground; the request is the same. */
    public UniversityFeedTask(boolean visible) {
        super(PATH, new TypeToken<ResponseBean<UniversityFeedBean>>() {
        }.getType());
    }
}
