/*
 * Publishes a group post to PATH and parses the answer as a ResponseBean of GroupNewsBean. The
 * constructor adds no parameters, so the sender supplies them.
 */
package lib.app.core.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.norvino.sopan.bean.GroupNewsBean;
import com.zendemex.base.task.CmsAlbumTask;

/**
 * 发布圈子动态：content、status、anonymous、groupId 及已上传的 images、videos、voices（JSON）
 */
public class PublishNewsTask extends CmsAlbumTask<GroupNewsBean> {
    public static final String PATH = "/group/moment/publishMoment";

    public PublishNewsTask() {
        super(PATH, new TypeToken<ResponseBean<GroupNewsBean>>() {
        }.getType());
    }
}
