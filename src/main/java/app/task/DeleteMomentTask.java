package app.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.zendemex.base.task.CmsAlbumTask;

/**
 * 删除我的动态：momentId、groupId
 */
public class DeleteMomentTask extends CmsAlbumTask<Boolean> {
    public static final String PATH = "/group/moment/deleteMoment";

    /** visible: whether the screen that sends it is in the foreground; the request is the same. */
    public DeleteMomentTask(boolean visible) {
        super(PATH, new TypeToken<ResponseBean<Boolean>>() {
        }.getType());
    }
}
