package app.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.zendemex.base.bean.ShareDefaultBean;
import com.zendemex.base.task.CmsAlbumTask;

/**
 * 圈子的分享信息：groupId
 */
public class GroupShareTask extends CmsAlbumTask<ShareDefaultBean> {
    public static final String PATH = "/group/app/getGroupShare";

    /** visible: whether the screen that sends it is in the foreground; the request is the same. */
    public GroupShareTask(boolean visible) {
        super(PATH, new TypeToken<ResponseBean<ShareDefaultBean>>() {
        }.getType());
    }
}
