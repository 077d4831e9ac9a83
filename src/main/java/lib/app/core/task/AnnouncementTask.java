package lib.app.core.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.norvino.sopan.bean.HobbyBean;
import com.zendemex.base.task.CmsAlbumTask;

/**
 * 发布、修改或删除（空文字）圈子公告：groupId、announcement
 */
public class AnnouncementTask extends CmsAlbumTask<HobbyBean> {
    public static final String PATH = "/group/app/updateAnnouncement";

    /** visible: whether the screen that sends it is in the foreground; the request is the same. */
    public AnnouncementTask(boolean visible) {
        super(PATH, new TypeToken<ResponseBean<HobbyBean>>() {
        }.getType());
    }
}
