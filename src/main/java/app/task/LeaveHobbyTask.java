/*
 * Leaves a group through the path below; the Gson type given to the constructor reads the answer's
 * data as a plain Object.
 */
package app.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.zendemex.base.task.CmsAlbumTask;

/**
 * 退出圈子：groupId
 */
public class LeaveHobbyTask extends CmsAlbumTask<Object> {
    public static final String PATH = "/group/member/leaveGroup";

    public LeaveHobbyTask() {
        super(PATH, new TypeToken<ResponseBean<Object>>() {
        }.getType());
    }
}
