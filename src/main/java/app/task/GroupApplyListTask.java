/*
 * Asks for a group's join applications; the constructor gives the base task the path below and a
 * Gson type that reads the data as a ResponseDataBean of HobbyApplyWrapperBean items.
 */
package app.task;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.norvino.sopan.bean.HobbyApplyWrapperBean;
import com.zendemex.base.task.CmsAlbumTask;

/**
 * 圈子的加入申请，按 cursor 分页
 */
public class GroupApplyListTask extends CmsAlbumTask<ResponseDataBean<HobbyApplyWrapperBean>> {
    public static final String PATH = "/group/apply/getApplyList";

    public GroupApplyListTask() {
        super(PATH, new TypeToken<ResponseBean<ResponseDataBean<HobbyApplyWrapperBean>>>() {
        }.getType());
    }
}
