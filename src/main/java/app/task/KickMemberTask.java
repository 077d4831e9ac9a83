/*
 * Removes a member through the path below; the Gson type given to the constructor reads the
 * answer's data as a plain Object.
 */
package app.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.zendemex.base.task.CmsAlbumTask;

/**
 * 群主移除成员：groupId、userId
 */
public class KickMemberTask extends CmsAlbumTask<Object> {
    public static final String PATH = "/group/member/kickMember";

    public KickMemberTask() {
        super(PATH, new TypeToken<ResponseBean<Object>>() {
        }.getType());
    }
}
