package app.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.norvino.sopan.bean.HobbyChildBean;
import com.zendemex.base.task.CmsAlbumTask;

import java.util.List;

/**
 * 圈子成员的加入状态：groupId
 */
public class HobbyChildrenTask extends CmsAlbumTask<List<HobbyChildBean>> {
    public static final String PATH = "/group/app/getGroupChildren";

    /** visible: whether the screen that sends it is in the foreground; the request is the same. */
    public HobbyChildrenTask(boolean visible) {
        super(PATH, new TypeToken<ResponseBean<List<HobbyChildBean>>>() {
        }.getType());
    }
}
