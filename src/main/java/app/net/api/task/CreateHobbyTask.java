package app.net.api.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.norvino.sopan.bean.HobbyBean;
import com.zendemex.base.task.CmsAlbumTask;

/**
 * 创建圈子：cover、groupName、introduce、permission
 */
public class CreateHobbyTask extends CmsAlbumTask<HobbyBean> {
    public static final String PATH = "/group/app/createGroup";

    /** visible: whether the screen that sends it is in the foreground; the request is the same. */
    public CreateHobbyTask(boolean visible) {
        super(PATH, new TypeToken<ResponseBean<HobbyBean>>() {
        }.getType());
    }
}
