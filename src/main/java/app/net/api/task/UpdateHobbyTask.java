package app.net.api.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.norvino.sopan.bean.HobbyBean;
import com.zendemex.base.task.CmsAlbumTask;

/**
 * 修改圈子信息：groupId 及要改的字段
 */
public class UpdateHobbyTask extends CmsAlbumTask<HobbyBean> {
    public static final String PATH = "/group/app/updateGroup";

    /** visible: whether the screen that sends it is in the foreground; the request is the same. */
    public UpdateHobbyTask(boolean visible) {
        super(PATH, new TypeToken<ResponseBean<HobbyBean>>() {
        }.getType());
    }
}
