package app.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.zendemex.base.task.CmsAlbumTask;

/**
 * 群主解散圈子：groupId
 */
public class QuitHobbyTask extends CmsAlbumTask<Boolean> {
    public static final String PATH = "/group/app/quitGroup";

    /** visible: whether the screen that sends it is in the foreground; the request is the same. */
    public QuitHobbyTask(boolean visible) {
        super(PATH, new TypeToken<ResponseBean<Boolean>>() {
        }.getType());
    }
}
