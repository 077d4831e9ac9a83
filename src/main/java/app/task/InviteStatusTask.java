/*
 * Answers an application or an invite through the path below; the answer's data is parsed only as
 * a plain Object, so no typed result is declared.
 */
package app.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.zendemex.base.task.CmsAlbumTask;

/**
 * 同意或忽略申请/邀请：groupInviteId、inviteStatus、groupId、childId
 */
public class InviteStatusTask extends CmsAlbumTask<Object> {
    public static final String PATH = "/group/invite/passGroupInvite";

    public InviteStatusTask() {
        super(PATH, new TypeToken<ResponseBean<Object>>() {
        }.getType());
    }
}
