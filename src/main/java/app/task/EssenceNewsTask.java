package app.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.norvino.sopan.bean.GroupNewsBean;
import com.zendemex.base.task.CmsAlbumTask;

/**
 * 圈子的精华动态，按 cursor 分页
 */
public class EssenceNewsTask extends CmsAlbumTask<ResponseDataBean<GroupNewsBean>> {
    public static final String PATH = "/group/moment/getEssenceMomentList";

    /** visible: whether the screen that sends it is in the foreground; the request is the same. */
    public EssenceNewsTask(boolean visible) {
        super(PATH, new TypeToken<ResponseBean<ResponseDataBean<GroupNewsBean>>>() {
        }.getType());
    }
}
