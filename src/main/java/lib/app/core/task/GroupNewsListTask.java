package lib.app.core.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.norvino.sopan.bean.GroupNewsBean;
import com.zendemex.base.task.CmsAlbumTask;

/**
 * 圈子的最新动态：groupId，按 cursor 分页
 */
public class GroupNewsListTask extends CmsAlbumTask<ResponseDataBean<GroupNewsBean>> {
    public static final String PATH = "/group/moment/getGroupMomentList";

    /** visible: whether the screen that sends it is in the foreground; the request is the same. */
    public GroupNewsListTask(boolean visible) {
        super(PATH, new TypeToken<ResponseBean<ResponseDataBean<GroupNewsBean>>>() {
        }.getType());
    }
}
