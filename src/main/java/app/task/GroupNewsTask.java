package app.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.norvino.sopan.bean.GroupNewsBean;
import com.zendemex.base.task.CmsAlbumTask;

/**
 * 一个用户发布的动态：userId，按 cursor 分页
 */
public class GroupNewsTask extends CmsAlbumTask<ResponseDataBean<GroupNewsBean>> {
    public static final String PATH = "/group/moment/getUserMomentList";

    /** visible: whether the screen that sends it is in the foreground; the request is the same. */
    public GroupNewsTask(boolean visible) {
        super(PATH, new TypeToken<ResponseBean<ResponseDataBean<GroupNewsBean>>>() {
        }.getType());
    }
}
