/*
 * Sends a request to join a group to PATH. The constructor gives the base task only the path and
 * the answer type to parse, a ResponseBean holding a HobbyBean.
 */
package common.app.core.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.norvino.sopan.bean.HobbyBean;
import com.zendemex.base.task.CmsAlbumTask;

/**
 * 申请加入圈子：groupId、inviteContent（申请理由）
 */
public class InviteGroupTask extends CmsAlbumTask<HobbyBean> {
    public static final String PATH = "/group/apply/applyGroup";

    public InviteGroupTask() {
        super(PATH, new TypeToken<ResponseBean<HobbyBean>>() {
        }.getType());
    }
}
