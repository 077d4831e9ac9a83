/*
 * Asks for one page of a group's members; the constructor gives the base task the path below and a
 * Gson type that reads the data as a ResponseDataBean of HobbyChildWrapperBean items.
 */
package app.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.norvino.sopan.bean.HobbyChildWrapperBean;
import com.zendemex.base.task.CmsAlbumTask;

/**
 * 圈子成员：groupId，按 cursor 分页
 */
public class HobbyMemberTask extends CmsAlbumTask<ResponseDataBean<HobbyChildWrapperBean>> {
    public static final String PATH = "/group/member/getMemberList";

    public HobbyMemberTask() {
        super(PATH, new TypeToken<ResponseBean<ResponseDataBean<HobbyChildWrapperBean>>>() {
        }.getType());
    }
}
