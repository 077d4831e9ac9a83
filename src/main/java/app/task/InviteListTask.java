/*
 * Asks for the group invites the user has received; the constructor passes the path below and the
 * same ResponseDataBean of HobbyApplyWrapperBean type that the apply list uses.
 */
package app.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.norvino.sopan.bean.HobbyApplyWrapperBean;
import com.zendemex.base.task.CmsAlbumTask;

/**
 * 我收到的圈子邀请，按 cursor 分页
 */
public class InviteListTask extends CmsAlbumTask<ResponseDataBean<HobbyApplyWrapperBean>> {
    public static final String PATH = "/group/invite/getInviteList";

    public InviteListTask() {
        super(PATH, new TypeToken<ResponseBean<ResponseDataBean<HobbyApplyWrapperBean>>>() {
        }.getType());
    }
}
