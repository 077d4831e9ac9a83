/*
 * Fixes the join-group path and reads the answer's data as a HobbyBean. Parameters are added by
 * the caller before the task is started.
 */
package common.app.core.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.norvino.sopan.bean.HobbyBean;
import com.zendemex.base.task.CmsAlbumTask;

/**
 * 直接加入圈子：groupId
 */
public class ApplyGroupTask extends CmsAlbumTask<HobbyBean> {
    public static final String PATH = "/group/apply/joinGroup";

    public ApplyGroupTask() {
        // The anonymous TypeToken subclass keeps the full generic type at runtime, so Gson can
        // parse ResponseBean<HobbyBean>.
        super(PATH, new TypeToken<ResponseBean<HobbyBean>>() {
        }.getType());
    }
}
